/*
 * Maps an integer drawing type code to the path of a DXF file. It joins a gallery root directory,
 * a fixed "/SEG/" segment and a relative file path chosen for that code. GetDxfGalleryDir forwards
 * to AssetsSegDataMgr for the root, and GetDxfFileNameByType calls it on every lookup before
 * picking the relative part from one large switch. Codes fall into bands that each share one
 * subfolder: 1 to 18, then bands starting at 10000, 20000 and so on up to 80000, each counted
 * upward from its base. The class keeps no mutable state, so calls need no order and each result
 * is built fresh from constants.
 */
package pelbezo.docview.seg;

/**
 * All members are static; the class is used through its name, and nothing here creates or keeps an
 * instance.
 */
public class SegDataSrcMgr {
    /**
     * Segment placed between the gallery root and every subfolder; both the default branch and
     * every case start from it, so each returned path contains it once, right after the root.
     */
    private static final String DXF_SEG = "/SEG/";

    /**
     * Returns whatever AssetsSegDataMgr reports as the gallery root, with no check or change here;
     * GetDxfFileNameByType puts this value in front of every path it builds, so a change in the
     * root moves every lookup.
     */
    public static String GetDxfGalleryDir() {
        return AssetsSegDataMgr.GetDxfGalleryDir();
    }

    /**
     * Builds the full path for one type code. A listed code gets root + "/SEG/" + subfolder + file
     * name; any other value, such as 0, 19, -1 or 10020, gets root + "/SEG/" only. No file is
     * opened or checked for existence, so the result says nothing about whether the file is
     * present. Example: nType 30002 yields root + "/SEG/HX_YQJ/HX_YQJ_03_ZhuiXingPing.dxf".
     */
    public static String GetDxfFileNameByType(int nType) {
        // This starting value is also the result for codes the switch does not list; every listed
        // case overwrites it with the segment plus a relative path.
        String szDxfFileName = DXF_SEG;
        // The root is fetched before the switch, so AssetsSegDataMgr is consulted even for
        // unlisted codes. If it returned null, Java string concatenation at the return would put
        // the text "null" at the start of the path instead of throwing.
        String szRootDir = SegDataSrcMgr.GetDxfGalleryDir();

        // Codes are not contiguous: within each band they run upward from its base, and the values
        // between bands (19 to 9999, 10020 to 19999 and so on) are unlisted and reach the default
        // branch.
        switch (nType)
        {
            // The first band starts at 1, not 0, so here the two-digit number in the file name
            // equals the code itself: code 9 maps to WL_GX_09_ShiXian.dxf and code 18 to
            // WL_GX_18_XuXian.dxf, all in the WL_GX subfolder.
            case 1:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_01_TaiYang.dxf";
                break;
            case 2:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_02_AoTouJing1.dxf";
                break;
            case 3:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_03_TuTouJing1.dxf";
                break;
            case 4:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_04_AoTouJing2.dxf";
                break;
            case 5:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_05_TuTouJing2.dxf";
                break;
            case 6:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_06_AoMianJing1.dxf";
                break;
            case 7:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_07_TuMianJing1.dxf";
                break;
            case 8:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_08_ShengBo.dxf";
                break;
            case 9:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_09_ShiXian.dxf";
                break;
            case 10:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_10_BanXuBanShiXian.dxf";
                break;
            case 11:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_11_BanXuBanShiZheXian.dxf";
                break;
            case 12:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_12_BanShiBanXuZheXian.dxf";
                break;
            // Codes 13 and 14 map to TuTouJing01 and TuTouJing02, which are files distinct from
            // TuTouJing1 and TuTouJing2 at codes 3 and 5 because each numeric prefix differs.
            case 13:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_13_TuTouJing01.dxf";
                break;
            case 14:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_14_TuTouJing02.dxf";
                break;
            case 15:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_15_AoMianJing.dxf";
                break;
            case 16:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_16_TuMianJing.dxf";
                break;
            case 17:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_17_LaZhu.dxf";
                break;
            case 18:
                szDxfFileName = DXF_SEG + "WL_GX/WL_GX_18_XuXian.dxf";
                break;

            // From this band on, each band starts at a multiple of 10000 and counts from zero, so
            // the file number is the code minus the base plus one: 10000 gives WL_LX_01 and 10019
            // gives WL_LX_20. This band covers 20 codes, 10000 to 10019, all in WL_LX.
            case 10000:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_01_TanHuang1.dxf";
                break;
            case 10001:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_02_TanHuang2.dxf";
                break;
            // Code 10002 (WL_LX_03_MuKuai) and code 10017 (WL_LX_18_MuKuai) share a name suffix
            // but point to two different files, told apart only by their numeric prefix.
            case 10002:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_03_MuKuai.dxf";
                break;
            case 10003:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_04_XiaoQiu.dxf";
                break;
            case 10004:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_05_TanHuangCheng.dxf";
                break;
            case 10005:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_06_ZhongWu.dxf";
                break;
            case 10006:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_07_XiaoChe.dxf";
                break;
            // Case 10008 sits before 10007 in the source, but a switch matches by value, not by
            // position. So 10007 still maps to WL_LX_08 and 10008 to WL_LX_09, keeping the
            // minus-base-plus-one rule. Reordering cases never changes a result as long as each
            // value appears once, and Java rejects duplicate case labels at compile time.
            case 10008:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_09_ZhiChi.dxf";
                break;
            case 10007:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_08_XiePo.dxf";
                break;
            case 10009:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_10_DingHuaLun.dxf";
                break;
            case 10010:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_11_DongHuaLun.dxf";
                break;
            case 10011:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_12_TianPing.dxf";
                break;
            case 10012:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_13_FaMa.dxf";
                break;
            case 10013:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_14_Dimian01.dxf";
                break;
            case 10014:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_15_Dimian02.dxf";
                break;
            case 10015:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_16_Dimian03.dxf";
                break;
            case 10016:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_17_Dimian04.dxf";
                break;
            case 10017:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_18_MuKuai.dxf";
                break;
            case 10018:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_19_ShouLiTu01.dxf";
                break;
            case 10019:
                szDxfFileName = DXF_SEG + "WL_LX/WL_LX_20_ShouLiTu02.dxf";
                break;

            // Band of 26 codes, 20000 to 20025, in the WL_DCX subfolder; for example, 20012 minus
            // 20000 plus 1 is 13, giving WL_DCX_13_DianDongJi.dxf.
            case 20000:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_01_DianZu.dxf";
                break;
            case 20001:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_02_HuaDongBianZuQi.dxf";
                break;
            case 20002:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_03_BaoXianSi.dxf";
                break;
            case 20003:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_04_DianDeng.dxf";
                break;
            // Code 20004 (WL_DCX_05_DianYuan) and code 20024 (WL_DCX_25_DianYuan) resolve to
            // separate files with the same suffix, so only the code tells a caller which of the
            // two it gets.
            case 20004:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_05_DianYuan.dxf";
                break;
            case 20005:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_06_DianRong.dxf";
                break;
            case 20006:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_07_KaiGuan1.dxf";
                break;
            case 20007:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_08_KaiGuan2.dxf";
                break;
            case 20008:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_09_AnPeiBiao.dxf";
                break;
            case 20009:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_10_HaoAnBiao.dxf";
                break;
            case 20010:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_11_WeiAnBiao.dxf";
                break;
            case 20011:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_12_FuTeBiao.dxf";
                break;
            case 20012:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_13_DianDongJi.dxf";
                break;
            case 20013:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_14_BiaoPan.dxf";
                break;
            case 20014:
                // Codes 20014 to 20019 are a run of six numbered variants, DianCiChang1 to
                // DianCiChang6, at file numbers 15 to 20; the variant digit is not the file
                // number.
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_15_DianCiChang1.dxf";
                break;
            case 20015:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_16_DianCiChang2.dxf";
                break;
            case 20016:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_17_DianCiChang3.dxf";
                break;
            case 20017:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_18_DianCiChang4.dxf";
                break;
            case 20018:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_19_DianCiChang5.dxf";
                break;
            case 20019:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_20_DianCiChang6.dxf";
                break;
            case 20020:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_21_DianCiQuan1.dxf";
                break;
            case 20021:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_22_DianCiQuan2.dxf";
                break;
            case 20022:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_23_DianCiQuan3.dxf";
                break;
            case 20023:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_24_DianCiQuan4.dxf";
                break;
            case 20024:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_25_DianYuan.dxf";
                break;
            case 20025:
                szDxfFileName = DXF_SEG + "WL_DCX/WL_DCX_26_ErJiGuan.dxf";
                break;


            // Largest band, 45 codes from 30000 to 30044, all in HX_YQJ; code 30044 gives file
            // number 45, HX_YQJ_45_DaoGuan3.dxf.
            case 30000:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_01_ShiGuan.dxf";
                break;
            case 30001:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_02_ShaoBei.dxf";
                break;
            case 30002:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_03_ZhuiXingPing.dxf";
                break;
            case 30003:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_04_JiQiPing.dxf";
                break;
            case 30004:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_05_ShuiCao.dxf";
                break;
            case 30005:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_06_YuanDiShaoPing.dxf";
                break;
            case 30006:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_07_PingdiShaoPing.dxf";
                break;
            case 30007:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_08_ZhengLiuShaoPing.dxf";
                break;
            case 30008:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_09_RongLiangPing.dxf";
                break;
            case 30009:
                // Codes 30009 to 30011 map to UXingGuan1 to UXingGuan3 at file numbers 10 to 12,
                // so the variant digit and the file number again differ.
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_10_UXingGuan1.dxf";
                break;
            case 30010:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_11_UXingGuan2.dxf";
                break;
            case 30011:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_12_UXingGuan3.dxf";
                break;
            case 30012:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_13_ChangJingLouDou.dxf";
                break;
            case 30013:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_14_FenYeLouDou.dxf";
                break;
            case 30014:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_15_ZhuiXingLouDou.dxf";
                break;
            case 30015:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_16_JiuJingDeng.dxf";
                break;
            case 30016:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_17_JiuJingPenDeng.dxf";
                break;
            case 30017:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_18_ZhengFaMin.dxf";
                break;
            case 30018:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_19_BiaoMianMin.dxf";
                break;
            case 30019:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_20_RanShaoChi.dxf";
                break;
            case 30020:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_21_LiangTong.dxf";
                break;
            case 30021:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_22_QiPuFaShengQi.dxf";
                break;
            case 30022:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_23_SuanShiDiDingGuan.dxf";
                break;
            case 30023:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_24_JianShiDiDingGuan.dxf";
                break;
            case 30024:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_25_WenDuJi.dxf";
                break;
            case 30025:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_26_GanZaoGuan.dxf";
                break;
            case 30026:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_27_BoLiBang.dxf";
                break;
            case 30027:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_28_XiGuan.dxf";
                break;
            case 30028:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_29_ShiJiDiGuan.dxf";
                break;
            case 30029:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_30_ShiJiPing.dxf";
                break;
            // Codes 30030 and 30040 both end in TieJiaTai but resolve to HX_YQJ_31 and HX_YQJ_41,
            // two different files.
            case 30030:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_31_TieJiaTai.dxf";
                break;
            case 30031:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_32_TieJia.dxf";
                break;
            case 30032:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_33_TieQuanJiShiMianWang.dxf";
                break;
            case 30033:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_34_ShiGuanJia.dxf";
                break;
            case 30034:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_35_JianZuiGuan.dxf";
                break;
            case 30035:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_36_LianJieGuan.dxf";
                break;
            case 30036:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_37_ZhiDaoGuan.dxf";
                break;
            case 30037:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_38_WanDaoGuan1.dxf";
                break;
            case 30038:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_39_WanDaoGuan2.dxf";
                break;
            case 30039:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_40_PingSai.dxf";
                break;
            case 30040:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_41_TieJiaTai.dxf";
                break;
            case 30041:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_42_LouDou.dxf";
                break;
            // Codes 30042 to 30044 are three numbered variants, DaoGuan1 to DaoGuan3, at file
            // numbers 43 to 45; they are separate entries from ZhiDaoGuan and WanDaoGuan at 30036
            // to 30038.
            case 30042:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_43_DaoGuan1.dxf";
                break;
            case 30043:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_44_DaoGuan2.dxf";
                break;
            case 30044:
                szDxfFileName = DXF_SEG + "HX_YQJ/HX_YQJ_45_DaoGuan3.dxf";
                break;


            // Band of 13 codes, 40000 to 40012, in SX_LTJH; code 40012 gives file number 13,
            // SX_LTJH_13_LiTiTuXing.dxf.
            case 40000:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_01_QiuTi.dxf";
                break;
            case 40001:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_02_BanQiuTi.dxf";
                break;
            case 40002:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_03_YuanZhuTi.dxf";
                break;
            case 40003:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_04_YuanZhuiTi.dxf";
                break;
            case 40004:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_05_YuanTai.dxf";
                break;
            case 40005:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_06_ChangFangTi.dxf";
                break;
            case 40006:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_07_ZhengFangTi.dxf";
                break;
            case 40007:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_08_SanLengZhu.dxf";
                break;
            case 40008:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_09_SiLengTai.dxf";
                break;
            case 40009:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_10_SiLengZhu.dxf";
                break;
            case 40010:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_11_SanLengZhui.dxf";
                break;
            case 40011:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_12_SiLengZhui.dxf";
                break;
            case 40012:
                szDxfFileName = DXF_SEG + "SX_LTJH/SX_LTJH_13_LiTiTuXing.dxf";
                break;


            // Band of 21 codes, 50000 to 50020, in SX_CY; for example, 50006 minus 50000 plus 1 is
            // 7, giving SX_CY_07_SanJiaoXing.dxf.
            case 50000:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_01_ZhiJiaoZuoBiaoXi.dxf";
                break;
            case 50001:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_02_Dian.dxf";
                break;
            case 50002:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_03_Zhixian.dxf";
                break;
            case 50003:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_04_Yuan.dxf";
                break;
            case 50004:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_05_TuoYuan.dxf";
                break;
            case 50005:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_06_Jiao.dxf";
                break;
            case 50006:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_07_SanJiaoXing.dxf";
                break;
            case 50007:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_08_DengYaoSanJiaoXing.dxf";
                break;
            case 50008:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_09_DengBianSanJiaoXing.dxf";
                break;
            case 50009:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_10_ZhiJiaoSanJiaoXing.dxf";
                break;
            case 50010:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_11_PingXingSiBianXing.dxf";
                break;
            case 50011:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_12_LingXing.dxf";
                break;
            case 50012:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_13_JuXing.dxf";
                break;
            case 50013:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_14_ZhengFangXing.dxf";
                break;
            case 50014:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_15_TiXing1.dxf";
                break;
            case 50015:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_16_TiXing2.dxf";
                break;
            case 50016:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_17_WuBianXing.dxf";
                break;
            case 50017:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_18_LiuBianXing.dxf";
                break;
            case 50018:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_19_BaBianXing.dxf";
                break;
            case 50019:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_20_PaoWuXian.dxf";
                break;
            case 50020:
                szDxfFileName = DXF_SEG + "SX_CY/SX_CY_21_ZuoBiaoZhou.dxf";
                break;


            // Smallest band, six codes from 60000 to 60005, in the DL subfolder, whose file names
            // carry only the single DL prefix before the number.
            case 60000:
                szDxfFileName = DXF_SEG + "DL/DL_01_QiXuan01.dxf";
                break;
            case 60001:
                szDxfFileName = DXF_SEG + "DL/DL_02_QiXuan02.dxf";
                break;
            case 60002:
                szDxfFileName = DXF_SEG + "DL/DL_03_DiQiu01.dxf";
                break;
            case 60003:
                szDxfFileName = DXF_SEG + "DL/DL_04_DiQiu02.dxf";
                break;
            case 60004:
                szDxfFileName = DXF_SEG + "DL/DL_05_DiQiu03.dxf";
                break;
            case 60005:
                szDxfFileName = DXF_SEG + "DL/DL_06_DiQiu04.dxf";
                break;


            // Eleven codes, 70000 to 70010, in HX_HZJXS; the file names differ only in their
            // number, Huan01 to Huan11, which here matches the file number.
            case 70000:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_01_Huan01.dxf";
                break;
            case 70001:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_02_Huan02.dxf";
                break;
            case 70002:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_03_Huan03.dxf";
                break;
            case 70003:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_04_Huan04.dxf";
                break;
            case 70004:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_05_Huan05.dxf";
                break;
            case 70005:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_06_Huan06.dxf";
                break;
            case 70006:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_07_Huan07.dxf";
                break;
            case 70007:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_08_Huan08.dxf";
                break;
            case 70008:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_09_Huan09.dxf";
                break;
            case 70009:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_10_Huan10.dxf";
                break;
            case 70010:
                szDxfFileName = DXF_SEG + "HX_HZJXS/HX_HZJXS_11_Huan11.dxf";
                break;


            // Codes 80000 to 80017 resolve inside the SX_CY subfolder, the same one the 50000 band
            // uses, but their file names begin with SX_HS, so both bands share one directory and
            // differ by file prefix. Example: 80015 gives SX_CY/SX_HS_16_ZhengXianHanShu.dxf.
            case 80000:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_01_DuiShuHanShu1.dxf";
                break;
            case 80001:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_02_DuiShuHanShu2.dxf";
                break;
            case 80002:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_03_YiYuanErCiHanShu1.dxf";
                break;
            case 80003:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_04_YiYuanErCiHanShu2.dxf";
                break;
            case 80004:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_05_YiYuanErCiHanShu3.dxf";
                break;
            case 80005:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_06_YiYuanErCiHanShu4.dxf";
                break;
            case 80006:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_07_ShuangQuXianHanShu01.dxf";
                break;
            case 80007:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_08_ShuangQuXianHanShu02.dxf";
                break;
            case 80008:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_09_FanHanShu1.dxf";
                break;
            case 80009:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_10_FanHanShu2.dxf";
                break;
            case 80010:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_11_TuoYuanHanShu1.dxf";
                break;
            case 80011:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_12_TuoYuanHanShu2.dxf";
                break;
            case 80012:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_13_YuQieHanShu.dxf";
                break;
            case 80013:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_14_YuXianHanShu.dxf";
                break;
            case 80014:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_15_ZhengQieHanShu.dxf";
                break;
            case 80015:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_16_ZhengXianHanShu.dxf";
                break;
            case 80016:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_17_ZhiShuHanShu1.dxf";
                break;
            case 80017:
                szDxfFileName = DXF_SEG + "SX_CY/SX_HS_18_ZhiShuHanShu2.dxf";
                break;
            // Every code not listed above lands here, including negative values and the gaps
            // between bands; the value assigned before the switch is left as it is.
            default:
                // unknown type: only the segment folder is returned
                break;

        }

        // The root and the relative path are joined with no separator added, so the leading slash
        // of "/SEG/" is the only one placed after the root. A root that already ends in a slash
        // therefore gives two slashes in a row there. Example: root "R" with code 1 gives
        // "R/SEG/WL_GX/WL_GX_01_TaiYang.dxf".
        return (szRootDir + szDxfFileName);
    }
}
