/*
 * Downloads an image from a URL either straight into a file or as a Bitmap scaled down for an
 * ImageView. The file variant copies the HTTP response body in 512-byte chunks and returns a
 * success flag. The Bitmap variant reads one buffered stream twice: first to get the size only,
 * then to decode pixels at a sample size from ImageSizeUtil. Both catch every exception, print it,
 * and close their streams in finally.
 */
package com.solrivex.cn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description：通过一个url地址下载
 * FileName：DownloadImgUtils.java
 */
class DownloadImgUtils {

	/**
	 * Returns true only once every byte has been written and flushed. Any exception, such as a
	 * malformed URL or a dropped connection, gives false and can leave a partly written file.
	 */
	public static boolean downloadImgByUrl(String urlStr,File file){
		FileOutputStream fos = null;
		InputStream is = null;
		boolean flag = false;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buf = new byte[512];
			int len = 0;
			// read returns -1 at end of stream; len bounds each write because the last chunk is
			// usually shorter than 512 bytes.
			while((len = is.read(buf)) != -1){
				fos.write(buf,0,len);
			}
			fos.flush();
			flag = true;
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(is != null){
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if(fos != null){
					fos.close();
				}
			} catch (IOException e) {
			}
			
		}
		return flag;
	} 
	
	/**
	 * 根据一个url图片路径，返回一个bitmap对象
	 */
	public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView)
	{
		FileOutputStream fos = null;
		InputStream is = null;
		Bitmap bitmap = null;
		boolean flag = false;
		try
		{
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
			is = new BufferedInputStream(conn.getInputStream());
			// 标记须容下读宽高时读过的全部字节，reset 才能回到开头；available() 只是已到达的字节数
			is.mark(Integer.MAX_VALUE);
			//获得图片的宽高，并不把图片加载到内存中
			 BitmapFactory.Options opts = new BitmapFactory.Options();
			 opts.inJustDecodeBounds = true;
			 // With inJustDecodeBounds set, decodeStream only fills opts.outWidth and
			 // opts.outHeight and returns null, but it still consumes bytes from the stream.
			 BitmapFactory.decodeStream(is, null, opts);
			
			 ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
			
			 // A sample size of n keeps every nth pixel in each dimension, so 4 turns a 1600x1200
			 // image into 400x300.
			 opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageSize.width, imageSize.height);
			 
			 opts.inJustDecodeBounds = false;
			 
			 // Rewinds to the mark so the second decode sees the image header again; if more bytes
			 // were read than the mark allows, reset throws and null is returned.
			 is.reset();
			 bitmap = BitmapFactory.decodeStream(is,null,opts);
			 
			 conn.disconnect();
			
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
			} catch (IOException e)
			{
			}
			 
			try
			{
				if (flag != false)
				{
					fos.close();
				}
			} catch (IOException e)
			{
			}

		}
		// Null when the connection, the download or either decode fails.
		return bitmap;
	}
	
}
