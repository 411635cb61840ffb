package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * Red packet skins: a preview image and the three images (head, body, packet) of each skin.
 */
public class RedTemplateInfo {
	public List<SkinsBean> skins;

	public static class SkinsBean {
		/**
		 * The three images below make up one skin.
		 */
		public int id;
		public String title;
		public String viewimg;
		public String headimg;
		public String bodyimg;
		public String packetimg;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getViewimg() {
			return viewimg;
		}

		public String getHeadimg() {
			return headimg;
		}

		public String getBodyimg() {
			return bodyimg;
		}

		public String getPacketimg() {
			return packetimg;
		}
	}
}
