/*
 * Groups image items under one bucket name, with a count field that starts at zero.
 */
package com.bribetor.jzfp.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
