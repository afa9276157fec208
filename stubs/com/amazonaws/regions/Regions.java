// Stand-in for the AWS SDK's Regions (not served here): the region names called.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
