/*
 * Holds six fixed preset packs of fifteen TransformationItem entries each, built once when the
 * class loads and exposed as public static arrays typed as FilterItem. Every entry follows one
 * scheme: pack n uses ids n*10000+1 to n*10000+15, the label "Pn", an icon Pn_XX.jpg under the
 * asset folder icon, the title Pn_XX, and a type number that TransformationItem.createFilter uses
 * to choose a shader. Across all six packs the type numbers are distinct and lie between 1 and 91,
 * so each entry reaches a numbered case of that switch and keeps its own saved touch point.
 */
package glitch.photo.video.maker.transform;

import glitch.photo.video.maker.imageprocess.FilterItem;

/**
 * Only static data: nothing here is computed, and the arrays are read directly rather than through
 * methods. The fields are final only as references, so each array and the items in it are single
 * shared instances; TransformationItem.copy gives a caller its own item when the shared one must
 * not be changed.
 */
public class PresetPacks {
    /**
     * Pack P1. Array order is not type order: the first entry carries type 91, the highest number
     * used in any pack, and the rest of this pack rises from 1 to 34. Example: element 0 has id
     * 10001 and title P1_01, and makes createFilter call the MainActivity method numbered 91.
     */
    public static final FilterItem[] pack1 = {
            new TransformationItem(10001, "P1", "///android_asset/icon/P1_01.jpg", "P1_01", 91),
            new TransformationItem(10002, "P1", "///android_asset/icon/P1_02.jpg", "P1_02", 1),
            new TransformationItem(10003, "P1", "///android_asset/icon/P1_03.jpg", "P1_03", 3),
            new TransformationItem(10004, "P1", "///android_asset/icon/P1_04.jpg", "P1_04", 4),
            new TransformationItem(10005, "P1", "///android_asset/icon/P1_05.jpg", "P1_05", 6),
            new TransformationItem(10006, "P1", "///android_asset/icon/P1_06.jpg", "P1_06", 7),
            new TransformationItem(10007, "P1", "///android_asset/icon/P1_07.jpg", "P1_07", 8),
            new TransformationItem(10008, "P1", "///android_asset/icon/P1_08.jpg", "P1_08", 14),
            new TransformationItem(10009, "P1", "///android_asset/icon/P1_09.jpg", "P1_09", 17),
            new TransformationItem(10010, "P1", "///android_asset/icon/P1_10.jpg", "P1_10", 18),
            new TransformationItem(10011, "P1", "///android_asset/icon/P1_11.jpg", "P1_11", 20),
            new TransformationItem(10012, "P1", "///android_asset/icon/P1_12.jpg", "P1_12", 23),
            new TransformationItem(10013, "P1", "///android_asset/icon/P1_13.jpg", "P1_13", 29),
            new TransformationItem(10014, "P1", "///android_asset/icon/P1_14.jpg", "P1_14", 31),
            new TransformationItem(10015, "P1", "///android_asset/icon/P1_15.jpg", "P1_15", 34),
    };
    /**
     * Pack P2, ids 20001 to 20015. Its types are not ascending: the list opens with 28 and 56,
     * then runs 2, 5, 9 and on to 81, and closes with 74. Since TouchFilter keys its saved touch
     * point by type, P2_15 stores its point under touchX_74 and touchY_74.
     */
    public static final FilterItem[] pack2 = {
            new TransformationItem(20001, "P2", "///android_asset/icon/P2_01.jpg", "P2_01", 28),
            new TransformationItem(20002, "P2", "///android_asset/icon/P2_02.jpg", "P2_02", 56),
            new TransformationItem(20003, "P2", "///android_asset/icon/P2_03.jpg", "P2_03", 2),
            new TransformationItem(20004, "P2", "///android_asset/icon/P2_04.jpg", "P2_04", 5),
            new TransformationItem(20005, "P2", "///android_asset/icon/P2_05.jpg", "P2_05", 9),
            new TransformationItem(20006, "P2", "///android_asset/icon/P2_06.jpg", "P2_06", 12),
            new TransformationItem(20007, "P2", "///android_asset/icon/P2_07.jpg", "P2_07", 13),
            new TransformationItem(20008, "P2", "///android_asset/icon/P2_08.jpg", "P2_08", 15),
            new TransformationItem(20009, "P2", "///android_asset/icon/P2_09.jpg", "P2_09", 16),
            new TransformationItem(20010, "P2", "///android_asset/icon/P2_10.jpg", "P2_10", 65),
            new TransformationItem(20011, "P2", "///android_asset/icon/P2_11.jpg", "P2_11", 66),
            new TransformationItem(20012, "P2", "///android_asset/icon/P2_12.jpg", "P2_12", 77),
            new TransformationItem(20013, "P2", "///android_asset/icon/P2_13.jpg", "P2_13", 78),
            new TransformationItem(20014, "P2", "///android_asset/icon/P2_14.jpg", "P2_14", 81),
            new TransformationItem(20015, "P2", "///android_asset/icon/P2_15.jpg", "P2_15", 74),
    };
    /**
     * Pack P3, ids 30001 to 30015, icons P3_01.jpg to P3_15.jpg. The types here are spread from 10
     * up to 87; element 4, P3_05, has type 10 and so builds its TouchFilter from the case 10
     * shader.
     */
    public static final FilterItem[] pack3 = {
            new TransformationItem(30001, "P3", "///android_asset/icon/P3_01.jpg", "P3_01", 21),
            new TransformationItem(30002, "P3", "///android_asset/icon/P3_02.jpg", "P3_02", 19),
            new TransformationItem(30003, "P3", "///android_asset/icon/P3_03.jpg", "P3_03", 22),
            new TransformationItem(30004, "P3", "///android_asset/icon/P3_04.jpg", "P3_04", 24),
            new TransformationItem(30005, "P3", "///android_asset/icon/P3_05.jpg", "P3_05", 10),
            new TransformationItem(30006, "P3", "///android_asset/icon/P3_06.jpg", "P3_06", 11),
            new TransformationItem(30007, "P3", "///android_asset/icon/P3_07.jpg", "P3_07", 26),
            new TransformationItem(30008, "P3", "///android_asset/icon/P3_08.jpg", "P3_08", 70),
            new TransformationItem(30009, "P3", "///android_asset/icon/P3_09.jpg", "P3_09", 73),
            new TransformationItem(30010, "P3", "///android_asset/icon/P3_10.jpg", "P3_10", 30),
            new TransformationItem(30011, "P3", "///android_asset/icon/P3_11.jpg", "P3_11", 76),
            new TransformationItem(30012, "P3", "///android_asset/icon/P3_12.jpg", "P3_12", 87),
            new TransformationItem(30013, "P3", "///android_asset/icon/P3_13.jpg", "P3_13", 50),
            new TransformationItem(30014, "P3", "///android_asset/icon/P3_14.jpg", "P3_14", 55),
            new TransformationItem(30015, "P3", "///android_asset/icon/P3_15.jpg", "P3_15", 39),
    };
    /**
     * Pack P4, ids 40001 to 40015. Types run from 25 to 88; the first entry, P4_01, uses 60 and
     * the last, P4_15, uses 86. Changing any type here changes both the shader chosen and the
     * preferences keys its touch point is saved under, so a new value must not repeat one used in
     * another pack.
     */
    public static final FilterItem[] pack4 = {
            new TransformationItem(40001, "P4", "///android_asset/icon/P4_01.jpg", "P4_01", 60),
            new TransformationItem(40002, "P4", "///android_asset/icon/P4_02.jpg", "P4_02", 25),
            new TransformationItem(40003, "P4", "///android_asset/icon/P4_03.jpg", "P4_03", 27),
            new TransformationItem(40004, "P4", "///android_asset/icon/P4_04.jpg", "P4_04", 32),
            new TransformationItem(40005, "P4", "///android_asset/icon/P4_05.jpg", "P4_05", 33),
            new TransformationItem(40006, "P4", "///android_asset/icon/P4_06.jpg", "P4_06", 35),
            new TransformationItem(40007, "P4", "///android_asset/icon/P4_07.jpg", "P4_07", 36),
            new TransformationItem(40008, "P4", "///android_asset/icon/P4_08.jpg", "P4_08", 43),
            new TransformationItem(40009, "P4", "///android_asset/icon/P4_09.jpg", "P4_09", 71),
            new TransformationItem(40010, "P4", "///android_asset/icon/P4_10.jpg", "P4_10", 79),
            new TransformationItem(40011, "P4", "///android_asset/icon/P4_11.jpg", "P4_11", 82),
            new TransformationItem(40012, "P4", "///android_asset/icon/P4_12.jpg", "P4_12", 88),
            new TransformationItem(40013, "P4", "///android_asset/icon/P4_13.jpg", "P4_13", 53),
            new TransformationItem(40014, "P4", "///android_asset/icon/P4_14.jpg", "P4_14", 41),
            new TransformationItem(40015, "P4", "///android_asset/icon/P4_15.jpg", "P4_15", 86),
    };
    /**
     * Pack P5, ids 50001 to 50015, with types between 37 and 89. Like the other packs it is built
     * eagerly, so all fifteen items exist as soon as PresetPacks is first used, while their filter
     * groups stay unbuilt until createFilter runs.
     */
    public static final FilterItem[] pack5 = {
            new TransformationItem(50001, "P5", "///android_asset/icon/P5_01.jpg", "P5_01", 47),
            new TransformationItem(50002, "P5", "///android_asset/icon/P5_02.jpg", "P5_02", 61),
            new TransformationItem(50003, "P5", "///android_asset/icon/P5_03.jpg", "P5_03", 37),
            new TransformationItem(50004, "P5", "///android_asset/icon/P5_04.jpg", "P5_04", 38),
            new TransformationItem(50005, "P5", "///android_asset/icon/P5_05.jpg", "P5_05", 40),
            new TransformationItem(50006, "P5", "///android_asset/icon/P5_06.jpg", "P5_06", 62),
            new TransformationItem(50007, "P5", "///android_asset/icon/P5_07.jpg", "P5_07", 63),
            new TransformationItem(50008, "P5", "///android_asset/icon/P5_08.jpg", "P5_08", 68),
            new TransformationItem(50009, "P5", "///android_asset/icon/P5_09.jpg", "P5_09", 72),
            new TransformationItem(50010, "P5", "///android_asset/icon/P5_10.jpg", "P5_10", 44),
            new TransformationItem(50011, "P5", "///android_asset/icon/P5_11.jpg", "P5_11", 45),
            new TransformationItem(50012, "P5", "///android_asset/icon/P5_12.jpg", "P5_12", 84),
            new TransformationItem(50013, "P5", "///android_asset/icon/P5_13.jpg", "P5_13", 89),
            new TransformationItem(50014, "P5", "///android_asset/icon/P5_14.jpg", "P5_14", 46),
            new TransformationItem(50015, "P5", "///android_asset/icon/P5_15.jpg", "P5_15", 48),
    };
    /**
     * Pack P6, ids 60001 to 60015, with types between 42 and 90. A type above 91 or below 1 would
     * reach the default branch of createFilter and get a group with no filter.
     */
    public static final FilterItem[] pack6 = {
            new TransformationItem(60001, "P6", "///android_asset/icon/P6_01.jpg", "P6_01", 57),
            new TransformationItem(60002, "P6", "///android_asset/icon/P6_02.jpg", "P6_02", 59),
            new TransformationItem(60003, "P6", "///android_asset/icon/P6_03.jpg", "P6_03", 64),
            new TransformationItem(60004, "P6", "///android_asset/icon/P6_04.jpg", "P6_04", 69),
            new TransformationItem(60005, "P6", "///android_asset/icon/P6_05.jpg", "P6_05", 75),
            new TransformationItem(60006, "P6", "///android_asset/icon/P6_06.jpg", "P6_06", 80),
            new TransformationItem(60007, "P6", "///android_asset/icon/P6_07.jpg", "P6_07", 83),
            new TransformationItem(60008, "P6", "///android_asset/icon/P6_08.jpg", "P6_08", 85),
            new TransformationItem(60009, "P6", "///android_asset/icon/P6_09.jpg", "P6_09", 42),
            new TransformationItem(60010, "P6", "///android_asset/icon/P6_10.jpg", "P6_10", 90),
            new TransformationItem(60011, "P6", "///android_asset/icon/P6_11.jpg", "P6_11", 49),
            new TransformationItem(60012, "P6", "///android_asset/icon/P6_12.jpg", "P6_12", 51),
            new TransformationItem(60013, "P6", "///android_asset/icon/P6_13.jpg", "P6_13", 52),
            new TransformationItem(60014, "P6", "///android_asset/icon/P6_14.jpg", "P6_14", 54),
            new TransformationItem(60015, "P6", "///android_asset/icon/P6_15.jpg", "P6_15", 58),
    };
}
