/*
 * Holds the images picked for a device and shows them in a RecyclerView, followed by an add cell
 * while fewer than maxImgCount images are held. setImages copies the given list and appends an
 * empty ImageItem as that add cell, recording this in isAdded. getImages strips the add cell
 * again. Each view holder loads a real image through ImagePicker's global image loader, or shows
 * the add drawable for the trailing cell. Clicks go to the listener with the image index, or -1
 * for the add cell.
 */
package com.priteren.smart.freezer.unit.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priteren.smart.freezer.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import com.lzy.imagepicker.ImagePicker;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    /**
     * Backing list; whenever isAdded is true its last element is an empty placeholder ImageItem,
     * so its size is one more than the real image count.
     */
    public List<ImageItem> mData;

    public boolean isAdded;

    public LayoutInflater mInflater;

    public Context mContext;

    public int maxImgCount;//图片最大数量

    public OnRecyclerViewItemClickListener listener;

    public ImagePickerAdapter(Context mContext, List<ImageItem> images, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(mContext);

        // maxImgCount must already be set here, because setImages compares the list size against
        // it.
        setImages(images);
    }

    /**
     * With the add cell present, a new list without the last element is returned; otherwise the
     * internal list itself is returned, so changes to it reach the adapter.
     */
    public List<ImageItem> getImages() {
        //由于是复用的数据，所以需要去掉最后一个添加按钮
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size() - 1));
        else return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setImages(List<ImageItem> mImages) {
        this.mData = new ArrayList<>(mImages);
        // getItemCount here is the size of the copy before any placeholder: with maxImgCount 9,
        // three images give four items and isAdded true, while nine images give nine items and no
        // add cell.
        if (getItemCount() < maxImgCount) {
            this.mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image, parent, false));
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iv_img;
        public ImageView iv_img2;
        public int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);

            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_img2 = (ImageView) itemView.findViewById(R.id.iv_img2);
        }

        public void bind(int pos) {
            itemView.setOnClickListener(this);
            final ImageItem item = mData.get(pos);
            if (isAdded && pos == getItemCount() - 1) {
                iv_img.setImageResource(R.drawable.selector_image_add);
                // -1 tells the listener that the add cell was tapped rather than an image.
                clickPosition = -1;
            } else {
                // 通过全局图片加载器显示已选图片
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, item.path, iv_img, 0, 0);
                clickPosition = pos;
                iv_img2.setImageResource(R.drawable.install_selector_img);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(v, clickPosition);
        }
    }
}
