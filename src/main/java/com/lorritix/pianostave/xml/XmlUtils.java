/*
 * Streams the XML through a SAX handler, so the document is never held whole in memory. The
 * handler fills the list that getFeed returns once parse has finished, and parser or stream errors
 * propagate to the caller.
 */
package com.lorritix.pianostave.xml;

import com.lorritix.pianostave.bean.CityInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 城市列表解析:每个城市一个<city id="" name="" pinyin="" alpha="" lat="" lng=""/>元素,按文件中的顺序返回
 */
public class XmlUtils {

	public static List<CityInfo> getFeed(InputStream inputStream) throws Exception {
		final List<CityInfo> cityInfos = new ArrayList<CityInfo>();
		SAXParserFactory.newInstance().newSAXParser().parse(inputStream, new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Matches on qName, the prefixed name, so an element written with a namespace
				// prefix is not taken as a city.
				if ("city".equals(qName)) {
					CityInfo cityInfo = new CityInfo();
					// A missing attribute leaves its field null, as Attributes.getValue returns
					// null for an unknown name.
					cityInfo.id = attributes.getValue("id");
					cityInfo.name = attributes.getValue("name");
					cityInfo.pinyin = attributes.getValue("pinyin");
					cityInfo.alpha = attributes.getValue("alpha");
					cityInfo.lat = attributes.getValue("lat");
					cityInfo.lng = attributes.getValue("lng");
					cityInfos.add(cityInfo);
				}
			}
		});
		return cityInfos;
	}
}
