/*
 * Base RecyclerView view holder. The constructor binds the subclass's ButterKnife-annotated views
 * to the item view and keeps a Context. Subclasses fill the row in bindData. The two helpers show
 * null or empty text as an empty string and load a network image at a given size through the
 * shared image loader.
 */
package net.quatenex.netstudy.landing.base.adapter.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.quatenex.netstudy.landing.base.utils.image.IImageLoader;
import net.quatenex.netstudy.landing.base.utils.image.ImageLoader;

//viewHolder基类
public abstract class BaseHolder<D> extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseHolder(Context context, @NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
    }

    protected abstract void bindData(D data, int position);

    public  void setText(TextView view,String text){
        view.setText(TextUtils.isEmpty(text)?"":text);
    }

    public  void setImage(ImageView imageView,String url,int width,int height){
        ImageLoader.getImageLoader().loadNet(imageView,url,new IImageLoader.Options(height,width));
    }
}
