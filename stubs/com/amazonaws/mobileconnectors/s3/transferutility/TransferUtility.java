// Stand-in for the AWS SDK's S3 TransferUtility (the bucket can't be had here): a download copies
// bucket/key from a folder on this machine that stands for the bucket store, named by the system
// property "s3.stub.root" (default: s3-buckets under the working directory).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TransferUtility {
    private static int nextId = 1;
    private final AmazonS3Client client;

    public TransferUtility(AmazonS3Client client, Context context) {
        this.client = client;
    }

    /** Copies the object into file: COMPLETED, or FAILED when it is missing or can't be copied. */
    public TransferObserver download(String bucket, String key, File file) {
        File object = new File(new File(System.getProperty("s3.stub.root", "s3-buckets"), bucket), key);
        int id = nextId++;
        if (!object.isFile()) {
            return new TransferObserver(id, TransferState.FAILED, 0, new FileNotFoundException(object.getPath()));
        }
        try {
            FileUtils.copyFile(object, file);
            return new TransferObserver(id, TransferState.COMPLETED, file.length(), null);
        } catch (IOException e) {
            return new TransferObserver(id, TransferState.FAILED, 0, e);
        }
    }
}
