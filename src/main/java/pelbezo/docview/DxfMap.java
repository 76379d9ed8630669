/*
 * Holds a fixed table of 120 drawing file names, each paired with a numbered display label, and
 * lets callers attach a numeric id to an entry so its file name can be found again from that id.
 * Three parallel arrays share one index per entry: name_dxf holds the file name, name_show the
 * label, and name_id the id last attached, with -1 meaning none. cmpname is the forward step: it
 * matches a file name case-insensitively, records the id and returns the label. getDxfName is the
 * reverse step and finds only ids recorded by earlier cmpname calls. resetId clears every recorded
 * id so a new set can be attached.
 */
package pelbezo.docview;

public class DxfMap
{
    /**
     * File names matched by cmpname. The entries at one index in all three arrays describe one
     * drawing, so any insertion must go into all three arrays at the same position.
     */
    String[] name_dxf ;
	/**
	 * Labels returned by cmpname, each made of a run number within the entry's group, a space and
	 * text.
	 */
	String[] name_show ;
	/**
	 * Id recorded for each entry by cmpname, or -1 when none is attached. Apart from re-running
	 * initDxfMap or resetId, this is the only array changed after construction.
	 */
	int[] name_id;	
	public DxfMap()
	{  
		// The size must be at least the highest index written by initDxfMap plus one. initDxfMap
		// fills 0 through 119, so a new entry needs a larger size here or it throws
		// ArrayIndexOutOfBoundsException.
		name_dxf = new String[120];
		name_show = new String[120];
		name_id = new int[120];
		// Filling runs after all three arrays exist, since initDxfMap writes into each of them.
		initDxfMap();
	}
	/**
	 * Finds the entry whose file name equals s ignoring case, stores id against it and returns its
	 * label. When no name matches, it returns null and stores nothing. For example,
	 * cmpname("hx_yqj_02_shaobei.dxf", 7) matches index 1, sets name_id[1] to 7 and returns the
	 * label beginning "2 ".
	 */
	public String cmpname(String s, int id)
	{
	    
		for (int i=0;i<name_dxf.length;i++)
		{
			// s is the receiver, so a null s throws NullPointerException here. Every table slot is
			// filled, so the argument is never null.
			if (s.equalsIgnoreCase(name_dxf[i]))
			{
				// An earlier id for the same entry is overwritten, so only the latest id finds
				// this name. Nothing stops two entries from holding the same id.
				name_id[i] = id;
				return name_show[i];
			}
		}
		return null;
	}
	/**
	 * Reverse of cmpname: scans name_id from index 0 and returns the file name, in its table
	 * casing, of the first entry carrying id, or null if none does. After the example above,
	 * getDxfName(7) returns "HX_YQJ_02_ShaoBei.dxf". When two entries share an id, the lower index
	 * wins.
	 */
	public String getDxfName(int  id)
	{
		for (int i=0;i<name_id.length;i++)
		{
			if (name_id[i] == id )
			{				
				return name_dxf[i];
			}
			
		}
		return null;
	}
	
	/**
	 * Sets every recorded id back to -1, so getDxfName finds none of the ids attached by earlier
	 * cmpname calls. Names and labels are left untouched.
	 */
	public void resetId()
	{
	    for (int i=0;i<name_id.length;i++)
		{
			name_id[i] = -1;
		}
	}
	
	/**
	 * Loads the fixed table, one entry per index from 0 to 119, and marks each id as -1, so
	 * calling it again also discards recorded ids. Entries fall into six groups by file-name
	 * prefix, and each group's labels restart at 1. The label number therefore matches the
	 * two-digit number in the file name rather than the index.
	 */
	public void initDxfMap()
	{
		  
	    // First group: indices 0 to 39 with labels 1 to 40, so here the label number is the index
	    // plus one.
	    name_dxf[ 0 ] = "HX_YQJ_01_ShiGuan.dxf";
		// Each label is the run number, one space, then the text, so index 0 yields "1 "
		// followed by its text.
		name_show[ 0 ] = "1 试管";
		name_id[0] = -1;
	    name_dxf[ 1 ] = "HX_YQJ_02_ShaoBei.dxf";
		name_show[ 1 ] = "2 烧杯";
		name_id[1] = -1;
	    name_dxf[ 2 ] = "HX_YQJ_03_ZhuiXingPing.dxf";
		name_show[ 2 ] = "3 锥形瓶";
		name_id[2] = -1;
	    name_dxf[ 3 ] = "HX_YQJ_04_JiQiPing.dxf";
		name_show[ 3 ] = "4 集气瓶";
		name_id[3] = -1;
	    name_dxf[ 4 ] = "HX_YQJ_05_ShuiCao.dxf";
		name_show[ 4 ] = "5 水槽";
		name_id[4] = -1;
	    name_dxf[ 5 ] = "HX_YQJ_06_YuanDiShaoPing.dxf";
		name_show[ 5 ] = "6 圆底烧瓶";
		name_id[5] = -1;
	    name_dxf[ 6 ] = "HX_YQJ_07_PingdiShaoPing.dxf";
		name_show[ 6 ] = "7 平底烧瓶";
		name_id[6] = -1;
	    name_dxf[ 7 ] = "HX_YQJ_08_ZhengLiuShaoPing.dxf";
		name_show[ 7 ] = "8 蒸馏烧瓶";
		name_id[7] = -1;
	    name_dxf[ 8 ] = "HX_YQJ_09_RongLiangPing.dxf";
		name_show[ 8 ] = "9 容量瓶";
		name_id[8] = -1;
	    name_dxf[ 9 ] = "HX_YQJ_10_UXingGuan1.dxf";
		name_show[ 9 ] = "10 U型管1";
		name_id[9] = -1;
	    name_dxf[ 10 ] = "HX_YQJ_11_UXingGuan2.dxf";
		name_show[ 10 ] = "11 U型管2";
		name_id[10] = -1;
	    name_dxf[ 11 ] = "HX_YQJ_12_UXingGuan3.dxf";
		name_show[ 11 ] = "12 U型管3";
		name_id[11] = -1;
	    name_dxf[ 12 ] = "HX_YQJ_13_ChangJingLouDou.dxf";
		name_show[ 12 ] = "13 长颈漏斗";
		name_id[12] = -1;
	    name_dxf[ 13 ] = "HX_YQJ_14_FenYeLouDou.dxf";
		name_show[ 13 ] = "14 分液漏斗";
		name_id[13] = -1;
	    name_dxf[ 14 ] = "HX_YQJ_15_ZhuiXingLouDou.dxf";
		name_show[ 14 ] = "15 锥形漏斗";
		name_id[14] = -1;
	    name_dxf[ 15 ] = "HX_YQJ_16_JiuJingDeng.dxf";
		name_show[ 15 ] = "16 酒精灯";
		name_id[15] = -1;
	    name_dxf[ 16 ] = "HX_YQJ_17_JiuJingPenDeng.dxf";
		name_show[ 16 ] = "17 酒精喷灯";
		name_id[16] = -1;
	    name_dxf[ 17 ] = "HX_YQJ_18_ZhengFaMin.dxf";
		name_show[ 17 ] = "18 蒸发皿";
		name_id[17] = -1;
	    name_dxf[ 18 ] = "HX_YQJ_19_BiaoMianMin.dxf";
		name_show[ 18 ] = "19 表面皿";
		name_id[18] = -1;
	    name_dxf[ 19 ] = "HX_YQJ_20_RanShaoChi.dxf";
		name_show[ 19 ] = "20 燃烧匙";
		name_id[19] = -1;
	    name_dxf[ 20 ] = "HX_YQJ_21_LiangTong.dxf";
		name_show[ 20 ] = "21 量筒";
		name_id[20] = -1;
	    name_dxf[ 21 ] = "HX_YQJ_22_QiPuFaShengQi.dxf";
		name_show[ 21 ] = "22 启普发生器";
		name_id[21] = -1;
	    name_dxf[ 22 ] = "HX_YQJ_23_SuanShiDiDingGuan.dxf";
		name_show[ 22 ] = "23 酸式滴定管";
		name_id[22] = -1;
	    name_dxf[ 23 ] = "HX_YQJ_24_JianShiDiDingGuan.dxf";
		name_show[ 23 ] = "24 碱式滴定管";
		name_id[23] = -1;
	    name_dxf[ 24 ] = "HX_YQJ_25_WenDuJi.dxf";
		name_show[ 24 ] = "25 温度计";
		name_id[24] = -1;
	    name_dxf[ 25 ] = "HX_YQJ_26_GanZaoGuan.dxf";
		name_show[ 25 ] = "26 干燥管";
		name_id[25] = -1;
	    name_dxf[ 26 ] = "HX_YQJ_27_BoLiBang.dxf";
		name_show[ 26 ] = "27 玻璃棒";
		name_id[26] = -1;
	    name_dxf[ 27 ] = "HX_YQJ_28_XiGuan.dxf";
		name_show[ 27 ] = "28 吸管";
		name_id[27] = -1;
	    name_dxf[ 28 ] = "HX_YQJ_29_ShiJiDiGuan.dxf";
		name_show[ 28 ] = "29 试剂滴管";
		name_id[28] = -1;
	    name_dxf[ 29 ] = "HX_YQJ_30_ShiJiPing.dxf";
		name_show[ 29 ] = "30 试剂瓶";
		name_id[29] = -1;
	    name_dxf[ 30 ] = "HX_YQJ_31_TieJiaTai.dxf";
		name_show[ 30 ] = "31 铁架台";
		name_id[30] = -1;
	    name_dxf[ 31 ] = "HX_YQJ_32_TieJia.dxf";
		name_show[ 31 ] = "32 铁夹";
		name_id[31] = -1;
	    name_dxf[ 32 ] = "HX_YQJ_33_TieQuanJiShiMianWang.dxf";
		name_show[ 32 ] = "33 铁圈及石棉网";
		name_id[32] = -1;
	    name_dxf[ 33 ] = "HX_YQJ_34_ShiGuanJia.dxf";
		name_show[ 33 ] = "34 试管夹";
		name_id[33] = -1;
	    name_dxf[ 34 ] = "HX_YQJ_35_JianZuiGuan.dxf";
		name_show[ 34 ] = "35 尖嘴管";
		name_id[34] = -1;
	    name_dxf[ 35 ] = "HX_YQJ_36_LianJieGuan.dxf";
		name_show[ 35 ] = "36 连接管";
		name_id[35] = -1;
	    name_dxf[ 36 ] = "HX_YQJ_37_ZhiDaoGuan.dxf";
		name_show[ 36 ] = "37 直导管";
		name_id[36] = -1;
	    name_dxf[ 37 ] = "HX_YQJ_38_WanDaoGuan1.dxf";
		name_show[ 37 ] = "38 弯导管1";
		name_id[37] = -1;
	    name_dxf[ 38 ] = "HX_YQJ_39_WanDaoGuan2.dxf";
		name_show[ 38 ] = "39 弯导管2";
		name_id[38] = -1;
	    name_dxf[ 39 ] = "HX_YQJ_40_PingSai.dxf";
		name_show[ 39 ] = "40 瓶塞";
		name_id[39] = -1;
	    // Second group: indices 40 to 58 with labels 1 to 19. Numbering restarts, so index 40 gets
	    // label number 1 rather than 41.
	    name_dxf[ 40 ] = "SX_CY_01_ZhiJiaoZuoBiaoXi.dxf";
		name_show[ 40 ] = "1 直角坐标系";
		name_id[40] = -1;
	    name_dxf[ 41 ] = "SX_CY_02_Dian.dxf";
		name_show[ 41 ] = "2 点";
		name_id[41] = -1;
	    name_dxf[ 42 ] = "SX_CY_03_ZhiXian.dxf";
		name_show[ 42 ] = "3 直线";
		name_id[42] = -1;
	    name_dxf[ 43 ] = "SX_CY_04_Yuan.dxf";
		name_show[ 43 ] = "4 圆";
		name_id[43] = -1;
	    name_dxf[ 44 ] = "SX_CY_05_TuoYuan.dxf";
		name_show[ 44 ] = "5 椭圆";
		name_id[44] = -1;
	    name_dxf[ 45 ] = "SX_CY_06_Jiao.dxf";
		name_show[ 45 ] = "6 角";
		name_id[45] = -1;
	    name_dxf[ 46 ] = "SX_CY_07_SanJiaoXing.dxf";
		name_show[ 46 ] = "7 三角形";
		name_id[46] = -1;
	    name_dxf[ 47 ] = "SX_CY_08_DengYaoSanJiaoXing.dxf";
		name_show[ 47 ] = "8 等腰三角形";
		name_id[47] = -1;
	    name_dxf[ 48 ] = "SX_CY_09_DengBianSanJiaoXing.dxf";
		name_show[ 48 ] = "9 等边三角形";
		name_id[48] = -1;
	    name_dxf[ 49 ] = "SX_CY_10_ZhiJiaoSanJiaoXing.dxf";
		name_show[ 49 ] = "10 直角三角形";
		name_id[49] = -1;
	    name_dxf[ 50 ] = "SX_CY_11_PingXingSiBianXing.dxf";
		name_show[ 50 ] = "11 平行四边形";
		name_id[50] = -1;
	    name_dxf[ 51 ] = "SX_CY_12_LingXing.dxf";
		name_show[ 51 ] = "12 菱形";
		name_id[51] = -1;
	    name_dxf[ 52 ] = "SX_CY_13_JuXing.dxf";
		name_show[ 52 ] = "13 矩形";
		name_id[52] = -1;
	    name_dxf[ 53 ] = "SX_CY_14_ZhengFangXing.dxf";
		name_show[ 53 ] = "14 正方形";
		name_id[53] = -1;
	    name_dxf[ 54 ] = "SX_CY_15_TiXing1.dxf";
		name_show[ 54 ] = "15 梯形1";
		name_id[54] = -1;
	    name_dxf[ 55 ] = "SX_CY_16_TiXing2.dxf";
		name_show[ 55 ] = "16 梯形2";
		name_id[55] = -1;
	    name_dxf[ 56 ] = "SX_CY_17_WuBianXing.dxf";
		name_show[ 56 ] = "17 五边形";
		name_id[56] = -1;
	    name_dxf[ 57 ] = "SX_CY_18_LiuBianXing.dxf";
		name_show[ 57 ] = "18 六边形";
		name_id[57] = -1;
	    name_dxf[ 58 ] = "SX_CY_19_BaBianXing.dxf";
		name_show[ 58 ] = "19 八边形";
		name_id[58] = -1;
	    // Third group: indices 59 to 70 with labels 1 to 12.
	    name_dxf[ 59 ] = "SX_LTJH_01_QiuTi.dxf";
		name_show[ 59 ] = "1 球体";
		name_id[59] = -1;
	    name_dxf[ 60 ] = "SX_LTJH_02_BanQiuTi.dxf";
		name_show[ 60 ] = "2 半球体";
		name_id[60] = -1;
	    name_dxf[ 61 ] = "SX_LTJH_03_YuanZhuTi.dxf";
		name_show[ 61 ] = "3 圆柱体";
		name_id[61] = -1;
	    name_dxf[ 62 ] = "SX_LTJH_04_YuanZhuiTi.dxf";
		name_show[ 62 ] = "4 圆锥体";
		name_id[62] = -1;
	    name_dxf[ 63 ] = "SX_LTJH_05_YuanTai.dxf";
		name_show[ 63 ] = "5 圆台";
		name_id[63] = -1;
	    name_dxf[ 64 ] = "SX_LTJH_06_ChangFangTi.dxf";
		name_show[ 64 ] = "6 长方体";
		name_id[64] = -1;
	    name_dxf[ 65 ] = "SX_LTJH_07_ZhengFangTi.dxf";
		name_show[ 65 ] = "7 正方体";
		name_id[65] = -1;
	    name_dxf[ 66 ] = "SX_LTJH_08_SanLengZhu.dxf";
		name_show[ 66 ] = "8 三棱柱";
		name_id[66] = -1;
	    name_dxf[ 67 ] = "SX_LTJH_09_SiLengTai.dxf";
		name_show[ 67 ] = "9 四棱台";
		name_id[67] = -1;
	    name_dxf[ 68 ] = "SX_LTJH_10_SiLengZhu.dxf";
		name_show[ 68 ] = "10 四棱柱";
		name_id[68] = -1;
	    name_dxf[ 69 ] = "SX_LTJH_11_SanLengZhui.dxf";
		name_show[ 69 ] = "11 三棱锥";
		name_id[69] = -1;
	    name_dxf[ 70 ] = "SX_LTJH_12_SiLengZhui.dxf";
		name_show[ 70 ] = "12 四棱锥";
		name_id[70] = -1;
	    // Fourth group: indices 71 to 94 with labels 1 to 24.
	    name_dxf[ 71 ] = "WL_DCX_01_DianZu.dxf";
		name_show[ 71 ] = "1 电阻";
		name_id[71] = -1;
	    name_dxf[ 72 ] = "WL_DCX_02_HuaDongBianZuQi.dxf";
		name_show[ 72 ] = "2 滑动变阻器";
		name_id[72] = -1;
	    name_dxf[ 73 ] = "WL_DCX_03_BaoXianSi.dxf";
		name_show[ 73 ] = "3 保险丝";
		name_id[73] = -1;
	    name_dxf[ 74 ] = "WL_DCX_04_DianDeng.dxf";
		name_show[ 74 ] = "4 电灯";
		name_id[74] = -1;
	    name_dxf[ 75 ] = "WL_DCX_05_DianYuan.dxf";
		name_show[ 75 ] = "5 电源";
		name_id[75] = -1;
	    name_dxf[ 76 ] = "WL_DCX_06_DianRong.dxf";
		name_show[ 76 ] = "6 电容";
		name_id[76] = -1;
	    name_dxf[ 77 ] = "WL_DCX_07_KaiGuan1.dxf";
		name_show[ 77 ] = "7 开关1";
		name_id[77] = -1;
	    name_dxf[ 78 ] = "WL_DCX_08_KaiGuan2.dxf";
		name_show[ 78 ] = "8 开关2";
		name_id[78] = -1;
	    name_dxf[ 79 ] = "WL_DCX_09_AnPeiBiao.dxf";
		name_show[ 79 ] = "9 安培表";
		name_id[79] = -1;
	    name_dxf[ 80 ] = "WL_DCX_10_HaoAnBiao.dxf";
		name_show[ 80 ] = "10 毫安表";
		name_id[80] = -1;
	    name_dxf[ 81 ] = "WL_DCX_11_WeiAnBiao.dxf";
		name_show[ 81 ] = "11 微安表";
		name_id[81] = -1;
	    name_dxf[ 82 ] = "WL_DCX_12_FuTeBiao.dxf";
		name_show[ 82 ] = "12 伏特表";
		name_id[82] = -1;
	    name_dxf[ 83 ] = "WL_DCX_13_DianDongJi.dxf";
		name_show[ 83 ] = "13 电动机";
		name_id[83] = -1;
	    name_dxf[ 84 ] = "WL_DCX_14_BiaoPan.dxf";
		name_show[ 84 ] = "14 表盘";
		name_id[84] = -1;
	    name_dxf[ 85 ] = "WL_DCX_15_DianCiChang1.dxf";
		name_show[ 85 ] = "15 电磁场1";
		name_id[85] = -1;
	    name_dxf[ 86 ] = "WL_DCX_16_DianCiChang2.dxf";
		name_show[ 86 ] = "16 电磁场2";
		name_id[86] = -1;
	    name_dxf[ 87 ] = "WL_DCX_17_DianCiChang3.dxf";
		name_show[ 87 ] = "17 电磁场3";
		name_id[87] = -1;
	    name_dxf[ 88 ] = "WL_DCX_18_DianCiChang4.dxf";
		name_show[ 88 ] = "18 电磁场4";
		name_id[88] = -1;
	    name_dxf[ 89 ] = "WL_DCX_19_DianCiChang5.dxf";
		name_show[ 89 ] = "19 电磁场5";
		name_id[89] = -1;
	    name_dxf[ 90 ] = "WL_DCX_20_DianCiChang6.dxf";
		name_show[ 90 ] = "20 电磁场6";
		name_id[90] = -1;
	    name_dxf[ 91 ] = "WL_DCX_21_DianCiQuan1.dxf";
		name_show[ 91 ] = "21 电磁圈1";
		name_id[91] = -1;
	    name_dxf[ 92 ] = "WL_DCX_22_DianCiQuan2.dxf";
		name_show[ 92 ] = "22 电磁圈2";
		name_id[92] = -1;
	    name_dxf[ 93 ] = "WL_DCX_23_DianCiQuan3.dxf";
		name_show[ 93 ] = "23 电磁圈3";
		name_id[93] = -1;
	    name_dxf[ 94 ] = "WL_DCX_24_DianCiQuan4.dxf";
		name_show[ 94 ] = "24 电磁圈4";
		name_id[94] = -1;
	    // Fifth group: indices 95 to 106 with labels 1 to 12.
	    name_dxf[ 95 ] = "WL_GX_01_TaiYang.dxf";
		name_show[ 95 ] = "1 太阳";
		name_id[95] = -1;
	    name_dxf[ 96 ] = "WL_GX_02_AoTouJing1.dxf";
		name_show[ 96 ] = "2 凹透镜1";
		name_id[96] = -1;
	    name_dxf[ 97 ] = "WL_GX_03_TuTouJing1.dxf";
		name_show[ 97 ] = "3 凸透镜1";
		name_id[97] = -1;
	    name_dxf[ 98 ] = "WL_GX_04_AoTouJing2.dxf";
		name_show[ 98 ] = "4 凹透镜2";
		name_id[98] = -1;
	    name_dxf[ 99 ] = "WL_GX_05_TuTouJing2.dxf";
		name_show[ 99 ] = "5 凸透镜2";
		name_id[99] = -1;
	    name_dxf[ 100 ] = "WL_GX_06_AoMianJing1.dxf";
		name_show[ 100 ] = "6 凹面镜1";
		name_id[100] = -1;
	    name_dxf[ 101 ] = "WL_GX_07_TuMianJing1.dxf";
		name_show[ 101 ] = "7 凸面镜1";
		name_id[101] = -1;
	    name_dxf[ 102 ] = "WL_GX_08_ShengBo.dxf";
		name_show[ 102 ] = "8 声波";
		name_id[102] = -1;
	    name_dxf[ 103 ] = "WL_GX_09_ShiXian.dxf";
		name_show[ 103 ] = "9 实线";
		name_id[103] = -1;
	    name_dxf[ 104 ] = "WL_GX_10_BanXuBanShiXian.dxf";
		name_show[ 104 ] = "10 半虚半实线";
		name_id[104] = -1;
	    name_dxf[ 105 ] = "WL_GX_11_BanXuBanShiZheXian.dxf";
		name_show[ 105 ] = "11 半虚半实折线";
		name_id[105] = -1;
	    name_dxf[ 106 ] = "WL_GX_12_BanShiBanXuZheXian.dxf";
		name_show[ 106 ] = "12 半实半虚折线";
		name_id[106] = -1;
	    // Sixth and last group: indices 107 to 119 with labels 1 to 13. Index 119 is the last slot
	    // the constructor's arrays hold.
	    name_dxf[ 107 ] = "WL_LX_01_TanHuang1.dxf";
		name_show[ 107 ] = "1 弹簧1";
		name_id[107] = -1;
	    name_dxf[ 108 ] = "WL_LX_02_TanHuang2.dxf";
		name_show[ 108 ] = "2 弹簧2";
		name_id[108] = -1;
	    name_dxf[ 109 ] = "WL_LX_03_MuKuai.dxf";
		name_show[ 109 ] = "3 木块";
		name_id[109] = -1;
	    name_dxf[ 110 ] = "WL_LX_04_XiaoQiu.dxf";
		name_show[ 110 ] = "4 小球";
		name_id[110] = -1;
	    name_dxf[ 111 ] = "WL_LX_05_TanHuangCheng.dxf";
		name_show[ 111 ] = "5 弹簧称";
		name_id[111] = -1;
	    name_dxf[ 112 ] = "WL_LX_06_ZhongWu.dxf";
		name_show[ 112 ] = "6 重物";
		name_id[112] = -1;
	    name_dxf[ 113 ] = "WL_LX_07_XiaoChe.dxf";
		name_show[ 113 ] = "7 小车";
		name_id[113] = -1;
	    name_dxf[ 114 ] = "WL_LX_08_XiePo.dxf";
		name_show[ 114 ] = "8 斜坡";
		name_id[114] = -1;
	    name_dxf[ 115 ] = "WL_LX_09_ZhiChi.dxf";
		name_show[ 115 ] = "9 直尺";
		name_id[115] = -1;
	    name_dxf[ 116 ] = "WL_LX_10_DingHuaLun.dxf";
		name_show[ 116 ] = "10 定滑轮";
		name_id[116] = -1;
	    name_dxf[ 117 ] = "WL_LX_11_DongHuaLun.dxf";
		name_show[ 117 ] = "11 动滑轮";
		name_id[117] = -1;
	    name_dxf[ 118 ] = "WL_LX_12_TianPing.dxf";
		name_show[ 118 ] = "12 天平";
		name_id[118] = -1;
	    name_dxf[ 119 ] = "WL_LX_13_FaMa.dxf";
		name_show[ 119 ] = "13 砝码";
		// After this line every slot's id is -1, the same state resetId produces.
		name_id[119] = -1;
	}

}
