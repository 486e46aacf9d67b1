/*
 * Rewrites image URLs into styled or cropped variants. getImgurl removes any query string and any
 * "!" style suffix, then adds the size style chosen by type. getImgUrlSquare reads the width and
 * height from each comma-separated URL and replaces its query with a centered square crop.
 */
package com.evsatia.rpc.support.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ImgUtil {

	/** 样式分隔符! **/
	private static final String STYLE_SEPARATORCHAR = "!";
	
	/**
	 * 获取得到图片url
	 * @param imgurl
	 * @param type 类型{0:原始,   1:s72尺寸图片,  2:s148尺寸图片,  3:s200尺寸图片,  4:s460尺寸图片,  5:s640尺寸图片, 11:1:1视频缩略方形图片f148,  12:精品宽高f480}
	 * @return
	 */
	public static String getImgurl(String imgurl, int type){
		
		if(StringUtils.isNotBlank(imgurl)){
			//去掉样式
			StringBuffer url = null; 
			//把?号开始后的字符串去掉
			String urlOrg = StringUtils.substringBefore(imgurl, "?");
			//把!号之前的字符串截出来
			urlOrg = StringUtils.substringBefore(urlOrg, STYLE_SEPARATORCHAR);
			// Example: "a.jpg!s200?x=1" with type 1 becomes "a.jpg", then "a.jpg!s72".
			switch (type) {
			case 0:
				url = new StringBuffer(urlOrg);//返回原始图片
				break;
			case 1:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s72");//返回尺寸大小为s72图片
				break;
			case 2:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s148");//返回尺寸大小为s148图片
				break;
			case 3:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s200");//返回尺寸大小为s200图片
				break;
			case 4:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s460");//返回尺寸大小为s460图片
				break;
			case 5:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s640");//返回尺寸大小为s640图片
				break;
			case 11:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("f148");//返回1:1视频缩略方形图片
				break;
			case 12:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("f480");//返回精品
				break;
			default:
				// An unknown type returns the input unchanged, with its query and style, unlike
				// type 0.
				url = new StringBuffer(imgurl);//返回原始图片
				break;
			}
			
			return null == url?null:url.toString();
		}
		return null;
	}
	
	/**
	 * 
	 * 获取正方形的图片地址，如果图片地址不是通过上传得到的图片地址，则当作普通的方形图片进入展示
	 * <p>Title: getImgUrlSquare</p>  
	 * @param urls
	 * @return
	 */
	public static String getImgUrlSquare(String urls){
		if(urls !=  null && urls.length() > 0){
			List<String> result = new ArrayList<String>();
			String[] urlArr = StringUtils.split(urls, ",");
			
			for(String i: urlArr){
				// Width must sit between "?w=" and "&h", and height is everything after "&h=". If
				// either is missing or not a number, parsing throws NumberFormatException and the
				// URL is skipped.
				String heightStr = StringUtils.substringAfter(i, "&h=");
				String widthStr = StringUtils.substringBetween(i, "?w=", "&h");
				
				int height = 0,width = 0;
				try{
					height = Integer.valueOf(heightStr);
					width = Integer.valueOf(widthStr);
				}catch(NumberFormatException e){
					continue;
				}
				if(height > 0 &&  width > 0){
					StringBuffer urlBuffer = new StringBuffer(StringUtils.substringBefore(i, "?"));
					
					
					//宽和高1:1，以最大的为准,qiniu唯一支持方形的裁剪就是通过校正到中心的裁剪了
					int crop = width;
					// The crop side is the larger dimension: "p.jpg?w=300&h=200" becomes
					// "p.jpg?imageMogr2/gravity/Center/crop/300x300".
					if(height > width)
						crop  = height;
					urlBuffer.append("?imageMogr2/gravity/Center/crop/").append(crop).append("x").append(crop);
					result.add(urlBuffer.toString());
				}
			}
			// Skipped URLs are dropped, so the result can have fewer entries than the input or be
			// empty.
			return StringUtils.join(result, ",");
		}
		return null;
	}
}
