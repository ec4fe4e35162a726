/*
 * Holds the text code values used to pick a channel or tab, grouped into three nested holders:
 * picture-channel syear codes, video-channel syear codes, and tab indexes shared by the video,
 * news and picture channels. Every value is a String of digits rather than an int, so a code read
 * from a request or response is matched by text, and "03" does not equal "3". The same digits
 * recur across groups, for example "0" is the home entry in all three, so a code has meaning only
 * together with the group it came from.
 */
package com.calbedor.main.article.cache;

/**
 * Only constant holders are declared here, with no state or methods. Within each group the codes
 * are distinct but not contiguous: PicType runs from "0" up to "29433", VideoType has no "8" and
 * TopicType has no "4".
 */
public class NavConstant {
	
	/**
	 * 图片资讯频道syear字段定义
	 */
	public static class PicType{
		/** 图片资讯首页 */
		public final static String PICTURE = "0";
		/** 图说汽车 */
		public final static String PICTEXT = "301";
		/** 品牌鉴赏 */
		public final static String PICOFFICIAL = "3";
		/** 360全景 */
		public final static String PIC360 = "16";
		/** 行业新闻 */
		public final static String PICNEWCAR = "14";
		/** 生活时尚 */
		public final static String PICENVIR = "15";
		/** 更多汽车 */
		public final static String PICBIG = "10";
		/** 轿车 */
		public final static String PICSUPERCAR = "2";
		/** SUV */
		public final static String PICSUV = "13";
		/** 豪华车频道季节 */
		public final static String PICLUXURY = "7";	
		/** 经典老车 */
		public final static String PICCLASSIC = "11";	
		/** 运动天地 */
		public final static String PICMUSCLE = "6";
		/** ★专题导航黑科技>新车）★ */
		public final static String PICCHANGE = "1";
		/** 概念车Syear频道 */
		public final static String PICCONCEPT = "29433";
		/** 汽车美容 */
		public final static String PICCRAZE = "12";
		/** 跑车/性能车 */
		public final static String PICPERFORMANCE = "4";
		/** 汽车摄影 */
		public final static String PICPHOTO = "5";
		/** 汽车摄影详情页 */
		public final static String PICPHOTODETAIL = "123";
		/** 皮卡 */
		public final static String PICPICKUP = "9";	
		/** 大众市场 */ 
		public final static String PICNORMAL = "8";
		/** 汽车摄影 */
		public final static String PICCLASSICPHOTO = "21011";
				
	}
	
	/**
	 * 视频频道syear字段定义
	 */
	public static class VideoType{
		
		/** 首页导航 */
		public final static String VIDEOHOME = "0";
		/** 原创 */
		public final static String VIDEOORIG = "1";
		/** 访谈 */
		public final static String VIDEOTALKCAR = "3";
		/** 直播 */
		public final static String VIDEOLIVE = "2";
		/** 新车 */
		public final static String VIDEONEW = "4";
		/** 国别 */
		public final static String VIDEOCOUNTRY = "5";
		/** 改装 */
		public final static String VIDEOCHANGE = "6";
		/** 事故  */
		public final static String VIDEOACCIDENT = "7";
		/** 养护   */
		public final static String VIDEOMOTOR = "9";
		/** 街拍  */
		public final static String VIDEOSTREET = "10";
		/** 360全景 */
		public final static String VIDEO360 = "11";
		/** 金融购车 */
		public final static String VIDEOFINANCE = "12";
		/** 碰撞 */
		public final static String VIDEOCOLLISION = "13";
		/** 广告 */
		public final static String VIDEOAD = "14";
		/** 出行 */
		public final static String VIDEOTRAVEL = "15";
		/** 车展 */
		public final static String VIDEOCARSHOW = "16";
		/** 选车推荐 */
		public final static String VIDEOELECTOR = "17";
		/** 二手车 */
		public final static String VIDEOUSEDCAR = "18";
		/** 测试 */
		public final static String VIDEOTEST = "19";
		/** 印象提车 */
		public final static String VIDEOIMPRESS = "20";
		/** 其他 */
		public final static String VIDEOOTHER = "21";
		/** 社会和品牌 */
		public final static String VIDEOPRETTY = "22";
	}
	
	/**
	 * 视频、资讯、图片频道 TAB 索引
	 */
	public static class TopicType{
		/** 综合-视频、资讯、图片 */
		public final static String TOPIC = "0";
		/** 直播-视频 */
		public final static String TOPICLIVE = "1";
		/** 专题-视频 */
		public final static String TOPICCHOOSE = "2";
		/** 文章-视频 */
		public final static String TOPICARTICLE = "3";
		/** 段子-视频 */
		public final static String TOPICANECDOTE = "5";
		/** 鲜事-视频 */
		public final static String TOPICENERGY = "6";
	}
	
	
}
