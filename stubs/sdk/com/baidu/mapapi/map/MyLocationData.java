package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MyLocationData: the own position, which the stand-in map does not show. */
public class MyLocationData {

	public static class Builder {

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public Builder accuracy(float accuracy) {
			return this;
		}

		/**
		 * Every value given to this builder is dropped, unlike the Baidu SDK, which keeps them.
		 */
		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
