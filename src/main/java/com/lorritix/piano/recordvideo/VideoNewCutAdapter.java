/*
 * Shows local image files as a list of tappable thumbnails and reports which row was tapped. Each
 * list entry is a file path that is decoded into a bitmap on every bind. onCreateViewHolder hands
 * each new ViewHolder the listener held at that moment, and the holder keeps its own copy. Set the
 * listener before rows are created, because a later setOnClickListener call only reaches holders
 * built afterwards.
 */
package com.lorritix.piano.recordvideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorritix.pianostave.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 视频录像编辑列表adapter
 */ 
public class VideoNewCutAdapter extends RecyclerView.Adapter<VideoNewCutAdapter.ViewHolder> {
    
    private ArrayList<String> list;
    private MyItemClickListener onClickListener;
    
    public MyItemClickListener getOnClickListener() {
        return onClickListener;
    }



    public void setOnClickListener(MyItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }



    /**
     * The list is kept by reference rather than copied, so changes to it show up once the adapter
     * is notified.
     */
    public VideoNewCutAdapter(ArrayList<String> list){
        this.list = list;
        
        
    }
    

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {


        // When the file cannot be opened or decoded, null comes back and the ImageView is not
        // touched.
        Bitmap originalImg = getLoacalBitmap(list.get(i));
        if (originalImg != null) {
            viewHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.img.setImageBitmap(originalImg);
        }
    }
    /**
     * Opens the path as a file and decodes the whole stream with BitmapFactory. The finally block
     * closes the stream whether decoding succeeds or returns null. A missing file logs the trace
     * and yields null, and a failed close is only logged.
     */
    public Bitmap getLoacalBitmap(String url) {
         try {
              FileInputStream fis = new FileInputStream(url);
              try {
                   return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
              } finally {
                   try {
                        fis.close();
                   } catch (IOException e) {
                        e.printStackTrace();
                   }
              }

             
         } catch (FileNotFoundException e) {
              e.printStackTrace();
              return null;
         }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        
        View view = View.inflate(viewGroup.getContext(), R.layout.item_video_cut, null);
        return new ViewHolder(view, onClickListener);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView img;
        private MyItemClickListener listener;
        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            this.listener = listener;
            img = (ImageView) view.findViewById(R.id.item_video_new_img);
            img.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's position at the time of the tap, with the ImageView as the
                // view argument.
                listener.onItemClick(img, getPosition());
                
            }
            
        }
        
    }

        
         
         /**
          * Callback that receives the tapped view and its adapter position.
          */
         public interface MyItemClickListener {
             void onItemClick(View view, int postion);
         }
      
}
