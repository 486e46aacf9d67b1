/*
 * Rewrites image URLs. getImgurl swaps any query or '!' style suffix for a style picked by a
 * numeric type, and getImgUrlSquare turns a comma list of URLs carrying width and height into
 * centred square-crop URLs.
 */
package com.evsatia.rpc.support.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ImgTool {

	private static final String STYLE_SEPARATORCHAR = "!";
	
	
	public static String getImgurl(String imgurl,int type){
		if(StringUtils.isNotBlank(imgurl)){
			StringBuffer url = null;
			// The query is cut first and then any existing style suffix, e.g. type 2 turns
			// "a.jpg!s72?v=1" into "a.jpg!s148".
			String urlOrg = StringUtils.substringBefore(imgurl, "?");
			urlOrg = StringUtils.substringBefore(urlOrg, STYLE_SEPARATORCHAR);
			switch (type) {
			case 0:
				url = new StringBuffer(urlOrg);
				break;
			case 1:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s72");
				break;
			case 2:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s148");
				break;
			case 3:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s200");
				break;
			case 4:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s460");
				break;
			case 5:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("s640");
				break;
			case 11:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("f148");
				break;
			case 12:
				url = new StringBuffer(urlOrg).append(STYLE_SEPARATORCHAR).append("f480");
				break;
			// Unknown types return the input untouched, with its query and suffix included.
			default:
				url = new StringBuffer(imgurl);
				break;
			}
			return null == url ? null : url.toString();
		}
		return null;
	}
	
	
	/**
	 * 查询url得到可用的图片url,using split "?w=x&h=xx"
	 * @param urls
	 * @return if urls is empty,return null;
	 */
	public static String getImgUrlSquare(String urls) {
		if (urls != null && urls.length() > 0) {
			List<String> result = new ArrayList<String>();
			String[] urlArr = StringUtils.split(urls, ",");
			for (String i : urlArr) {
				// Height is everything after "&h=", so a trailing parameter makes parsing fail. A
				// missing marker gives null, which Integer.valueOf also rejects, and the item is
				// skipped.
				String heightStr = StringUtils.substringAfter(i, "&h=");
				String widthStr = StringUtils.substringBetween(i, "?w=", "&h");
				int height = 0;
				int width = 0;

				try {
					height = Integer.valueOf(heightStr);
					width = Integer.valueOf(widthStr);
				} catch (NumberFormatException e) {
					continue;//格式错误
				}
				if (height > 0 && width > 0) {
					StringBuffer urlBuffer = new StringBuffer(
							StringUtils.substringBefore(i, "?"));
					int crop;
					// The crop side is the larger dimension: "p.jpg?w=300&h=200" becomes
					// "p.jpg?imageMogr2/gravity/Center/crop/300x300".
					if (height > width)
						crop = height;
					else
						crop = width;
					urlBuffer.append("?imageMogr2/gravity/Center/crop/")
							.append(crop).append("x").append(crop);
					result.add(urlBuffer.toString());
				}
			}
			// If no item survives, the result is an empty string rather than null.
			return StringUtils.join(result, ",");
		}
		return null;
	}
	
	
}
