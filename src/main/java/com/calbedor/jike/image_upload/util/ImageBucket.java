/*
 * Data holder for images under one title, with a separately stored count.
 */
package com.calbedor.jike.image_upload.util;

import java.util.List;

public class ImageBucket
{
    public int count = 0;       //数量

    public String bucketName;   //标题

    public List<ImageItem> imageList;   //图片列表
}
