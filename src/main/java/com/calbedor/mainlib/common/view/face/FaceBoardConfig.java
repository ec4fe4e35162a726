/*
 * Maps bracketed text codes to drawable ids for 90 faces and arranges them into pages for a face
 * board. The static block fills the map, copies its keys into a list in the same order, then
 * stores the count and the page count. getFaceCode turns a page and a position into an index in
 * that list, so the order of the put calls fixes where each face appears. The counts are computed
 * once during class initialization.
 */
package com.calbedor.mainlib.common.view.face;

import com.calbedor.mainlib.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 表情包配置类
 * 每一个code和对应的表情都会在这里完全对应起来
 */
public class FaceBoardConfig {

    /**
     * 每一页表情的个数
     */
    public static int MAX_FACE_NUM_PRE_PAGE = 23;

    /** 表情行数 */
    public static final int ROWS_NUM = 4;

    /** 表情列数 */
    public static final int COLUMNS_NUM = 6;
    /**
     * A LinkedHashMap keeps insertion order; putting a duplicate code would replace the drawable
     * but keep its first position, and the count would drop by one.
     */
    private static Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

    /**
     * Position in this list is the global face index used by getFaceCode.
     */
    private static List<String> sFaceCodeList = new ArrayList<String>();

    private static int sTotalFaceNum = 0;

    /**
     * Computed only once, so a later change to MAX_FACE_NUM_PRE_PAGE leaves this unchanged while
     * getFaceCode picks up the new page size.
     */
    private static int sTotalPage = 0;

    static {
        mFaceMap.put("[微笑]", R.drawable.ahlib_smiley_0);// 0
        mFaceMap.put("[撇嘴]", R.drawable.ahlib_smiley_1);// 1
        mFaceMap.put("[色]", R.drawable.ahlib_smiley_2);// 2
        mFaceMap.put("[发呆]", R.drawable.ahlib_smiley_3);// 3
        mFaceMap.put("[得意]", R.drawable.ahlib_smiley_4);// 4
        mFaceMap.put("[流泪]", R.drawable.ahlib_smiley_5);// 5
        mFaceMap.put("[害羞]", R.drawable.ahlib_smiley_6);// 6
        mFaceMap.put("[闭嘴]", R.drawable.ahlib_smiley_7);// 7
        mFaceMap.put("[睡]", R.drawable.ahlib_smiley_8);// 8
        mFaceMap.put("[大哭]", R.drawable.ahlib_smiley_9);// 9
        mFaceMap.put("[尴尬]", R.drawable.ahlib_smiley_10);// 10
        mFaceMap.put("[发怒]", R.drawable.ahlib_smiley_11);// 11
        mFaceMap.put("[调皮]", R.drawable.ahlib_smiley_12);// 12
        mFaceMap.put("[嘻嘻]", R.drawable.ahlib_smiley_13);// 13
        mFaceMap.put("[惊讶]", R.drawable.ahlib_smiley_14);// 14
        mFaceMap.put("[难过]", R.drawable.ahlib_smiley_15);// 15
        mFaceMap.put("[酷]", R.drawable.ahlib_smiley_16);// 16
        mFaceMap.put("[冷汗]", R.drawable.ahlib_smiley_17);// 17
        mFaceMap.put("[抓狂]", R.drawable.ahlib_smiley_18);// 18
        mFaceMap.put("[吐]", R.drawable.ahlib_smiley_19);// 19
        mFaceMap.put("[偷笑]", R.drawable.ahlib_smiley_20);// 20
        mFaceMap.put("[可爱]", R.drawable.ahlib_smiley_21);// 21
        mFaceMap.put("[白眼]", R.drawable.ahlib_smiley_22);// 22
        mFaceMap.put("[傲慢]", R.drawable.ahlib_smiley_23);// 23
        mFaceMap.put("[饥饿]", R.drawable.ahlib_smiley_24);// 24
        mFaceMap.put("[困]", R.drawable.ahlib_smiley_25);// 25
        mFaceMap.put("[惊恐]", R.drawable.ahlib_smiley_26);// 26
        mFaceMap.put("[汗]", R.drawable.ahlib_smiley_27);// 27
        mFaceMap.put("[憨笑]", R.drawable.ahlib_smiley_28);// 28
        mFaceMap.put("[大兵]", R.drawable.ahlib_smiley_29);// 29
        mFaceMap.put("[奋斗]", R.drawable.ahlib_smiley_30);// 30
        mFaceMap.put("[咒骂]", R.drawable.ahlib_smiley_31);// 31
        mFaceMap.put("[疑问]", R.drawable.ahlib_smiley_32);// 32
        mFaceMap.put("[嘘]", R.drawable.ahlib_smiley_33);// 33
        mFaceMap.put("[晕]", R.drawable.ahlib_smiley_34);// 34
        mFaceMap.put("[折磨]", R.drawable.ahlib_smiley_35);// 35
        mFaceMap.put("[衰]", R.drawable.ahlib_smiley_36);// 36
        mFaceMap.put("[骷髅]", R.drawable.ahlib_smiley_37);// 37
        mFaceMap.put("[敲打]", R.drawable.ahlib_smiley_38);// 38
        mFaceMap.put("[再见]", R.drawable.ahlib_smiley_39);// 39
        mFaceMap.put("[擦汗]", R.drawable.ahlib_smiley_40);// 40
        mFaceMap.put("[挖鼻]", R.drawable.ahlib_smiley_41);// 41
        mFaceMap.put("[鼓掌]", R.drawable.ahlib_smiley_42);// 42
        mFaceMap.put("[糗大了]", R.drawable.ahlib_smiley_43);// 43
        mFaceMap.put("[坏笑]", R.drawable.ahlib_smiley_44);// 44
        mFaceMap.put("[左哼哼]", R.drawable.ahlib_smiley_45);// 45
        mFaceMap.put("[右哼哼]", R.drawable.ahlib_smiley_46);// 46
        mFaceMap.put("[哈欠]", R.drawable.ahlib_smiley_47);// 47
        mFaceMap.put("[鄙视]", R.drawable.ahlib_smiley_48);// 48
        mFaceMap.put("[委屈]", R.drawable.ahlib_smiley_49);// 49
        mFaceMap.put("[快哭了]", R.drawable.ahlib_smiley_50);// 50
        mFaceMap.put("[阴险]", R.drawable.ahlib_smiley_51);// 51
        mFaceMap.put("[亲亲]", R.drawable.ahlib_smiley_52);// 52
        mFaceMap.put("[吓]", R.drawable.ahlib_smiley_53);// 53
        mFaceMap.put("[可怜]", R.drawable.ahlib_smiley_54);// 54
        mFaceMap.put("[菜刀]", R.drawable.ahlib_smiley_55);// 55
        mFaceMap.put("[西瓜]", R.drawable.ahlib_smiley_56);// 56
        mFaceMap.put("[啤酒]", R.drawable.ahlib_smiley_57);// 57
        mFaceMap.put("[篮球]", R.drawable.ahlib_smiley_58);// 58
        mFaceMap.put("[乒乓]", R.drawable.ahlib_smiley_59);// 59
        mFaceMap.put("[咖啡]", R.drawable.ahlib_smiley_60);// 60
        mFaceMap.put("[饭]", R.drawable.ahlib_smiley_61);// 61
        mFaceMap.put("[猪头]", R.drawable.ahlib_smiley_62);// 62
        mFaceMap.put("[玫瑰]", R.drawable.ahlib_smiley_63);// 63
        mFaceMap.put("[凋零]", R.drawable.ahlib_smiley_64);// 64
        mFaceMap.put("[示爱]", R.drawable.ahlib_smiley_65);// 65
        mFaceMap.put("[爱心]", R.drawable.ahlib_smiley_66);// 66
        mFaceMap.put("[心碎]", R.drawable.ahlib_smiley_67);// 67
        mFaceMap.put("[蛋糕]", R.drawable.ahlib_smiley_68);// 68
        mFaceMap.put("[闪电]", R.drawable.ahlib_smiley_69);// 69
        mFaceMap.put("[炸弹]", R.drawable.ahlib_smiley_70);// 70
        mFaceMap.put("[刀]", R.drawable.ahlib_smiley_71);// 71
        mFaceMap.put("[足球]", R.drawable.ahlib_smiley_72);// 72
        mFaceMap.put("[瓢虫]", R.drawable.ahlib_smiley_73);// 73
        mFaceMap.put("[便便]", R.drawable.ahlib_smiley_74);// 74
        mFaceMap.put("[月亮]", R.drawable.ahlib_smiley_75);// 75
        mFaceMap.put("[太阳]", R.drawable.ahlib_smiley_76);// 76
        mFaceMap.put("[礼物]", R.drawable.ahlib_smiley_77);// 77
        mFaceMap.put("[拥抱]", R.drawable.ahlib_smiley_78);// 78
        mFaceMap.put("[强]", R.drawable.ahlib_smiley_79);// 79
        mFaceMap.put("[弱]", R.drawable.ahlib_smiley_80);// 80
        mFaceMap.put("[握手]", R.drawable.ahlib_smiley_81);// 81
        mFaceMap.put("[胜利]", R.drawable.ahlib_smiley_82);// 82
        mFaceMap.put("[抱拳]", R.drawable.ahlib_smiley_83);// 83
        mFaceMap.put("[勾引]", R.drawable.ahlib_smiley_84);// 84
        mFaceMap.put("[拳头]", R.drawable.ahlib_smiley_85);// 85
        mFaceMap.put("[差劲]", R.drawable.ahlib_smiley_86);// 86
        mFaceMap.put("[爱你]", R.drawable.ahlib_smiley_87);// 87
        mFaceMap.put("[NO]", R.drawable.ahlib_smiley_88);// 88
        mFaceMap.put("[OK]", R.drawable.ahlib_smiley_89);// 89

        // Iterating the key set of the LinkedHashMap yields codes in the order they were put.
        Set<String> keys = mFaceMap.keySet();
        for (String key : keys) {
            sFaceCodeList.add(key);
        }

        sTotalFaceNum = sFaceCodeList.size();

        // Must follow the previous assignment, since the page calculation reads sTotalFaceNum.
        sTotalPage = calculateTotalPage();
    }

    /**
     * 计算表情总页数
     * @return 表情面板总页数
     */
    private static int calculateTotalPage() {
        // With 90 faces and 23 per page: remainder 21 and quotient 3, so one partial page is added
        // for 4 pages in total.
        int remainder = sTotalFaceNum % MAX_FACE_NUM_PRE_PAGE;
        int count = sTotalFaceNum / MAX_FACE_NUM_PRE_PAGE;

        // An exact multiple adds no extra page, and zero faces give zero pages.
        if (remainder != 0) {
            count = count + 1;
        }
        return count;
    }

    /**
     * 获取code和表情的映射
     * @return
     */
    public static Map<String, Integer> getFaceMap() {
        // Returns the map itself, so a caller's change alters lookups but not the list or the
        // counts.
        return mFaceMap;
    }

    /**
     * 获得表情总的个数
     * @return
     */
    public static int getTotalFaceNum() {
        return sTotalFaceNum;
    }

    /**
     * 获得表情面板总页数
     * @return 总页数
     */
    public static int getTotalPage() {
        return sTotalPage;
    }

    /**
     * 获得page页面上第position表情所对应的code
     * @param page 页码
     * @param position 某页上的第N个表情
     * @return 表情对应的code
     */
    public static String getFaceCode(int page, int position) {
        // The empty string is the result for any negative or out-of-range input.
        String faceCode = "";

        if (page >= 0 && position >= 0) {
            // E.g. page 2, position 5 gives 2 * 23 + 5 = 51. Positions beyond the page size are
            // not rejected, so page 0, position 30 returns the code at index 30.
            int index = page * MAX_FACE_NUM_PRE_PAGE + position;
            // The lower bound also catches a huge page whose product overflows to a negative
            // index; on the last page only positions 0 to 20 are valid, and index 90 returns
            // empty.
            if (index >= 0 && index < sFaceCodeList.size()) {
                faceCode = sFaceCodeList.get(index);
            }
        }
        return faceCode;
    }

}
