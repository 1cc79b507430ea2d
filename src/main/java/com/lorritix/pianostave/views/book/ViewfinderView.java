/*
 * Each draw starts by sizing the frame from the view. The four outer bands are masked, and then
 * resultBitmap or the animated frame is painted. The animation state is scanLineY, seeded from
 * frame.top on the first draw after layout and moved 5 px per draw. A delayed invalidate of the
 * frame area keeps onDraw running. One shared Paint is recoloured before every draw call,
 * including the text rows that drawWrappedText lays out under the frame.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorritix.pianostave.R;

/**
 * Scanner overlay: dims everything outside the framing rect (a centred square) and draws a white
 * border, yellow corners, a moving scan line and a hint text. Once resultBitmap is set, the bitmap
 * is drawn in the frame instead.
 */
public final class ViewfinderView extends View {

	private Paint paint;
	private Bitmap resultBitmap;
	private int scanLineY;
	
	/**
	 * Static, so each constructor overwrites the one value that every instance reads. It scales
	 * the corner length, text size and row spacing.
	 */
	private static float density;//屏幕密度
	
	/**
	 * Pixel length of each corner arm, 25 density units; at density 3 this is 75 px.
	 */
	private int cornerLength;//四个角的长度
	private final int maskColor;
	private final int resultColor;

	private int frameBottom;
	boolean frameInitialized;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		cornerLength = (int) (25 * density);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
	}

	/**
	 * A centred square three quarters of the view's width; null until the view has a size.
	 */
	private Rect getFramingRect() {
		if (getWidth() == 0) {
			return null;
		}
		// For a 1080x1920 view: side 810, left 135, top 555, giving Rect(135, 555, 945, 1365).
		int side = getWidth() * 3 / 4;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = getFramingRect();
		// The framing rect is null until the view is laid out; nothing is drawn until then.
		if (frame != null) {
			// Runs once, so later draws keep moving scanLineY instead of resetting it to the top.
			if (!frameInitialized) {
				frameInitialized = true;
				scanLineY = frame.top;
				frameBottom = frame.bottom;
			}
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			// The result colour replaces the mask once a bitmap is present. The +1 offsets start
			// the right and bottom bands one pixel past frame.right and frame.bottom.
			paint.setColor(resultBitmap != null ? resultColor : maskColor);
			canvas.drawRect(0, 0, width, frame.top, paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
			canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
					paint);
			canvas.drawRect(0, frame.bottom + 1, width, height, paint);

			if (resultBitmap != null) {
				// Draw the opaque result bitmap over the scanning rectangle
				paint.setAlpha(255);
				canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
			} else {
				paint.setColor(Color.WHITE); // 边框线的颜色为白色
				canvas.drawRect(frame.left, frame.top, frame.right + 1,
						frame.top + 1, paint); // 上框线
				canvas.drawRect(frame.left, frame.top + 1, frame.left + 1,
						frame.bottom - 1, paint); // 左框线
				canvas.drawRect(frame.right - 1, frame.top, frame.right,
						frame.bottom - 1, paint); // 右框线
				canvas.drawRect(frame.left, frame.bottom - 1, frame.right,
						frame.bottom, paint); // 下框线

				// Each corner is two bars, 5 px thick and cornerLength long, one horizontal and
				// one vertical, meeting at the frame corner.
				paint.setColor(Color.YELLOW); // 四个角的颜色为黄色
				// 左上角
				// 横
				canvas.drawRect(frame.left, frame.top,
						frame.left + cornerLength, frame.top + 5, paint);
				// 竖
				canvas.drawRect(frame.left, frame.top, frame.left + 5,
						frame.top + cornerLength, paint);

				// 右上角
				// 横
				canvas.drawRect(frame.right - cornerLength, frame.top,
						frame.right, frame.top + 5, paint);
				// 竖
				canvas.drawRect(frame.right - 5, frame.top, frame.right,
						frame.top + cornerLength, paint);

				// 左下方
				// 横
				canvas.drawRect(frame.left, frame.bottom - 5, frame.left
						+ cornerLength, frame.bottom, paint);
				// 竖
				canvas.drawRect(frame.left, frame.bottom - cornerLength,
						frame.left + 5, frame.bottom, paint);
				// 右下方
				// 横
				canvas.drawRect(frame.right - cornerLength, frame.bottom - 5,
						frame.right, frame.bottom, paint);
				// 竖
				canvas.drawRect(frame.right - 5, frame.bottom - cornerLength,
						frame.right, frame.bottom, paint);

				// 绘制中间的线,每次刷新界面，中间的线往下移动5个像素
				scanLineY += 5;
				// With a side of 810 the line sweeps the frame in 162 draws before jumping back to
				// frame.top.
				if (scanLineY >= frame.bottom) {
					scanLineY = frame.top;
				}
				// The scan line bitmap is stretched to the frame's width and 5 px height, and it
				// is looked up from resources on every draw.
				Rect lineRect = new Rect();
				lineRect.left = frame.left;
				lineRect.right = frame.right;
				lineRect.top = scanLineY;
				lineRect.bottom = scanLineY + 5;
				canvas.drawBitmap(
						((BitmapDrawable) getResources().getDrawable(
								R.drawable.scan_line)).getBitmap(), null,
						lineRect, paint);
				
				String notifyContent = "请将雅马哈教材封面的二维码放入框内，即可自动扫描解锁";
				// These are indices into notifyContent with end exclusive, so characters 2 to 8
				// are highlighted.
				int highLightTextStart = 2 ;  //高亮部分开始的字符索引
				int highLightTextEnd = 9 ;    //高亮部分结束的字符索引(不含)
				drawWrappedText(canvas, notifyContent, frame, 
						highLightTextStart, highLightTextEnd );

				// 只刷新扫描框的内容，其他地方不刷新
				 postInvalidateDelayed(10, frame.left, frame.top,
				 frame.right, frame.bottom);
			}
		}
	}
	
	/**
	 * 文字分行显示(文字换行)
	 */
	public void drawWrappedText(Canvas canvas, String text, Rect rect, int start, int end){
		//计算出每行显示的字数
		int countPerLine = (int) ((rect.right-rect.left)/(16*density));
		// Every character is taken to be 16*density wide, matching the text size. A frame 810 px
		// wide at density 3 therefore holds 16 characters per row.
		int line;      //行数
		int pos1;      //计算高亮部分开始的字符索引是在第几行
		int pos2;      //计算高亮部分结束的字符索引是在第几行
		// Row i sits at rect.bottom + 30*density*i. Each piece's x is offset by its index within
		// the row times 16*density, so the white and yellow pieces join into one line.
		if(text.length() <= countPerLine){
			//只有一行就能显示完
			paint.setColor(Color.WHITE);
			paint.setTextSize(16*density);  //设置画笔字体大小
			canvas.drawText(text.substring(0, start), rect.left, rect.bottom+30*density,
					paint); // 画文本
			
			paint.setColor(Color.YELLOW);
			paint.setTextSize(16*density);  //设置画笔字体大小
			canvas.drawText(text.substring(start, end), rect.left+start*16*density, rect.bottom+30*density,
					paint); // 画文本
			
			paint.setColor(Color.WHITE);
			paint.setTextSize(16*density);  //设置画笔字体大小
			canvas.drawText(text.substring(end, text.length()), rect.left+end*16*density, rect.bottom+30*density,
					paint); // 画文本
			
		}else{
			if(text.length() % countPerLine == 0){
				line = text.length()/countPerLine;
			}else{
				line = text.length()/countPerLine + 1;
			}
			if(start % countPerLine == 0){
				pos1 = start/countPerLine;
			}else{
				pos1 = start/countPerLine + 1;
			}
			if(end % countPerLine == 0){
				pos2 = end/countPerLine;
			}else{
				pos2 = end/countPerLine + 1;
			}
			// In the example, row 1 draws characters 0-1 white, 2-8 yellow and 9-15 white, and row
			// 2 draws 16-25 white.
			if(pos1 == pos2 && pos1==1){
				//只有第一行有变色部分
				//第一行
				paint.setColor(Color.WHITE);
				paint.setTextSize(16*density);  //设置画笔字体大小
				canvas.drawText(text.substring(0, start), rect.left, rect.bottom+30*density,
						paint); // 画文本
				
				paint.setColor(Color.YELLOW);
				paint.setTextSize(16*density);  //设置画笔字体大小
				canvas.drawText(text.substring(start, end), rect.left+start*16*density, rect.bottom+30*density,
						paint); // 画文本
				
				//第一行剩余部分
				paint.setColor(Color.WHITE);
				paint.setTextSize(16*density);  //设置画笔字体大小
				canvas.drawText(text.substring(end, countPerLine), rect.left+end*16*density, rect.bottom+30*density,
						paint); // 画文本
				//其他行
				for(int i=2; i<=line; i++){
					paint.setColor(Color.WHITE);
					paint.setTextSize(16*density);  //设置画笔字体大小
					// A row whose end countPerLine*i passes text.length() is the last, shorter
					// row.
					if(countPerLine*i <= text.length()){
						//不是最后一行
						canvas.drawText(text.substring((i-1)*countPerLine, countPerLine*i), rect.left, rect.bottom+30*density*i,
								paint); // 画文本
					}else{
						//最后一行
						canvas.drawText(text.substring((i-1)*countPerLine, text.length()), rect.left, rect.bottom+30*density*i,
								paint); // 画文本
					}
					
				}
			}else if(pos1 == pos2 && pos1!=1){
				//变色部分在第pos1行显示(>1)
				//第一行全部显示
				paint.setColor(Color.WHITE);
				// When the highlight sits inside one later row, every other row is drawn whole.
				// Row pos1 is split into three parts, with x measured from its first index
				// (i-1)*countPerLine.
				paint.setTextSize(16*density);  //设置画笔字体大小
				canvas.drawText(text.substring(0, countPerLine), rect.left, rect.bottom+30*density,
						paint); // 画文本
				//其他行
				for(int i=2; i<=line; i++){
					if(i < pos1){
						//在变色之前的部分
						paint.setColor(Color.WHITE);
						paint.setTextSize(16*density);  //设置画笔字体大小
						canvas.drawText(text.substring((i-1)*countPerLine, countPerLine*i), rect.left, rect.bottom+30*density*i,
								paint); // 画文本
					}else if(i == pos1){
						//在变色行
						paint.setColor(Color.WHITE);
						paint.setTextSize(16*density);  //设置画笔字体大小
						canvas.drawText(text.substring((i-1)*countPerLine, start), rect.left, rect.bottom+30*density*i,
								paint); // 画文本
						paint.setColor(Color.YELLOW);
						paint.setTextSize(16*density);  //设置画笔字体大小
						canvas.drawText(text.substring(start, end), rect.left+(start-(i-1)*countPerLine)*16*density, rect.bottom+30*density*i,
								paint); // 画文本
						paint.setColor(Color.WHITE);
						paint.setTextSize(16*density);  //设置画笔字体大小
						if(countPerLine*i <= text.length()){
							canvas.drawText(text.substring(end, countPerLine*i), rect.left+(end-(i-1)*countPerLine)*16*density, rect.bottom+30*density*i,
									paint); // 画文本
						}else{
							canvas.drawText(text.substring(end, text.length()), rect.left+(end-(i-1)*countPerLine)*16*density, rect.bottom+30*density*i,
									paint); // 画文本
						}
						
					}else{
						//在变色之后
						paint.setColor(Color.WHITE);
						paint.setTextSize(16*density);  //设置画笔字体大小
						if(countPerLine*i <= text.length()){
							//不是最后一行，显示每行满字符
							canvas.drawText(text.substring((i-1)*countPerLine, countPerLine*i), rect.left, rect.bottom+30*density*i,
									paint); // 画文本
						}else{
							//最后一行
							canvas.drawText(text.substring((i-1)*countPerLine, text.length()), rect.left, rect.bottom+30*density*i,
									paint); // 画文本
						}
					}
				}
			}else{
				//变色部分跨越多行
				for(int i=1; i<=line; i++){
					// When the highlight spans rows pos1 to pos2, row pos1 turns yellow from start
					// to the row's end. Rows between are all yellow, and row pos2 is yellow up to
					// end and white after it.
					if(i < pos1){
						//在变色之前的部分
						paint.setColor(Color.WHITE);
						paint.setTextSize(16*density);  //设置画笔字体大小
						canvas.drawText(text.substring((i-1)*countPerLine, countPerLine*i), rect.left, rect.bottom+30*density*i,
								paint); // 画文本
					}else if(i == pos1){
						//在变色开始行
						paint.setColor(Color.WHITE);
						paint.setTextSize(16*density);  //设置画笔字体大小
						canvas.drawText(text.substring((i-1)*countPerLine, start), rect.left, rect.bottom+30*density*i,
								paint); // 画文本
						paint.setColor(Color.YELLOW);
						paint.setTextSize(16*density);  //设置画笔字体大小
						canvas.drawText(text.substring(start, countPerLine*i), rect.left+(start-(i-1)*countPerLine)*16*density, rect.bottom+30*density*i,
								paint); // 画文本
					}else if(i < pos2){
						//变色之中
						paint.setColor(Color.YELLOW);
						paint.setTextSize(16*density);  //设置画笔字体大小
						canvas.drawText(text.substring((i-1)*countPerLine, countPerLine*i), rect.left, rect.bottom+30*density*i,
								paint); // 画文本
					}else if(i == pos2){
						//在变色结束行
						//变色部分
						paint.setColor(Color.YELLOW);
						paint.setTextSize(16*density);  //设置画笔字体大小
						// The yellow part begins at the row's left edge, so only the white
						// remainder needs an x offset.
						canvas.drawText(text.substring((i-1)*countPerLine, end), rect.left, rect.bottom+30*density*i,
								paint); // 画文本
						//没有变色部分
						paint.setColor(Color.WHITE);
						paint.setTextSize(16*density);  //设置画笔字体大小
						if(countPerLine*i <= text.length()){
							//不是最后一行
							canvas.drawText(text.substring(end, countPerLine*i), rect.left+(end-(i-1)*countPerLine)*16*density, rect.bottom+30*density*i,
									paint); // 画文本
						}else{
							//最后一行
							canvas.drawText(text.substring(end, text.length()), rect.left+(end-(i-1)*countPerLine)*16*density, rect.bottom+30*density*i,
									paint); // 画文本
						}
						
					}else{
						//其他行
						paint.setColor(Color.WHITE);
						paint.setTextSize(16*density);  //设置画笔字体大小
						if(countPerLine*i <= text.length()){
							//不是最后一行，显示满字符
							canvas.drawText(text.substring((i-1)*countPerLine, countPerLine*i), rect.left, rect.bottom+30*density*i,
									paint); // 画文本
						}else{
							//最后一行
							canvas.drawText(text.substring((i-1)*countPerLine, text.length()), rect.left, rect.bottom+30*density*i,
									paint); // 画文本
						}
					}
				}
			}
		}
	}

}
