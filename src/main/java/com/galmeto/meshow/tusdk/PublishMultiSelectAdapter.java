/*
 * Backs the image grid of a post composer by turning a list of chosen photo paths into grid cells.
 * With no photos it shows three fixed action cells routed to onAlbumClick, onTakePhoto and
 * onVideoClick. With photos it shows one cell per photo, plus a trailing plus cell while below
 * maxCount. Clicks are only forwarded through PublishAction. The host changes the list through
 * addPhotos or removePhotoAt, which report the new size through ImageCountChange.
 */
package com.galmeto.meshow.tusdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout.LayoutParams;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.util.List;

/**
 * 多张照片选择适配器，用于动态发表
 */
public class PublishMultiSelectAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * May be null until setPhotoPaths or addPhotos supplies a list, and clearImages sets it back
	 * to null; getCount, getItemViewType and getPhotoCount treat null like an empty list.
	 */
	List<String> photoPaths;//已经选择的照片
	OnNumClumnsListener numColumnsListener;
	ImageCountChange imageCountChange;
	/**
	 * Once the list size reaches this bound the plus cell is dropped; it stays 0 until
	 * setMaxCount, and at 0 no plus cell ever appears.
	 */
	private int maxCount;
	HintViewListener hintViewListener;
	PublishAction publishAction;
	
	public PublishMultiSelectAdapter(Context context) {
		this.context = context;
	}
	
	private void notifyImageCountChanged() {
		if(imageCountChange != null)
			imageCountChange.onImageCountChanged(photoPaths.size());
	}
	
	public void setImageCountChange(ImageCountChange imageCountChange) {
		this.imageCountChange = imageCountChange;
	}
	
	public void setPublishAction(PublishAction publishAction) {
		this.publishAction = publishAction;
	}

	/**
	 * Empties the list object in place before dropping the reference, so a list the caller handed
	 * to setPhotoPaths or addPhotos is emptied too; no listener is told.
	 */
	public void clearImages() {	
		if(photoPaths != null){
			photoPaths.clear();
			photoPaths = null;			
		}
	}
	
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public List<String> getPhotoPaths() {
		return photoPaths;
	}

	public void setHintViewListener(HintViewListener hintViewListener) {
		this.hintViewListener = hintViewListener;
	}

	public void setPhotoPaths(List<String> photoPaths) {
		this.photoPaths = photoPaths;
	}
	
	public void setOnNumColumnsListener(OnNumClumnsListener numColumnsListener) {
		this.numColumnsListener = numColumnsListener;
	}

	@Override
	public int getCount() {
		// Three cells for the empty state, otherwise one per photo plus the plus cell while under
		// maxCount; e.g. maxCount 9 with 4 photos gives 5 cells, with 9 photos gives 9.
		int count = 3;
		if(photoPaths != null && photoPaths.size() != 0){
			if(photoPaths.size() < maxCount)
				count = photoPaths.size() + 1;
			else
				count = photoPaths.size();
		}
		return count;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 2 is an empty-state action cell, type 1 the plus cell (a position past the last
		// photo while under the limit), type 0 a photo; with 4 photos and maxCount 9, position 4
		// is type 1.
		int type = 0;
		if(photoPaths == null || photoPaths.size() == 0)
			type = 2;
		else if(photoPaths.size() < maxCount && position > photoPaths.size() - 1)
			type = 1;
		else 
			type = 0;
		return type;
	}

	@Override
	public String getItem(int position) {
		return photoPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.kk_dynamic_publish_image_grid_item, parent, false);
			holder =new ViewHolder();
			holder.imageView = convertView.findViewById(R.id.image);
			holder.deleteView  = convertView.findViewById(R.id.del);
			convertView.setTag(holder);
			holder.deleteView.setPadding(Util.dpToPx(context, 10.0F), 0, 0, Util.dpToPx(context, 10.0F));
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.deleteView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (publishAction != null) {
					// Only the callback is told; the list changes only if the host calls
					// removePhotoAt, so the size check below sees whatever the callback left.
					publishAction.onDeleteClick(position);
				}
				if(photoPaths.size() == 0 && numColumnsListener != null)
					numColumnsListener.onColumnsChanged(4);
			}
		});
		// Resets defaults on every bind because recycled views keep their last scale type and
		// click listener, and a photo cell with an empty path sets no listener of its own.
		holder.imageView.setScaleType(ScaleType.CENTER_CROP);
		holder.imageView.setOnClickListener(null);
		
		// The cast needs the image inside a RelativeLayout; cells are squares of a third of the
		// screen width less 56dp, e.g. 1080px at 3x density gives (1080 - 168) / 3 = 304px.
		LayoutParams params = (LayoutParams) holder.imageView.getLayoutParams();
		params.width = params.height = (Global.screenWidth - Util.dpToPx(context, 56.0F)) / 3;
		holder.imageView.setLayoutParams(params);
		
		hintViewListener.onItemBind();
		switch (getItemViewType(position)) {
		case 1:
			holder.imageView.setScaleType(ScaleType.CENTER_INSIDE);
			holder.deleteView.setVisibility(View.INVISIBLE);
			holder.imageView.setImageResource(R.drawable.kk_dynamic_publish_image_plus);
			holder.imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (publishAction != null) {
						publishAction.onPlusClick();
					}
				}
			});
			break;
		case 0:
			holder.deleteView.setVisibility(View.VISIBLE);
			// Photo cells fill positions 0 to size - 1, so the position indexes photoPaths
			// directly.
			String  url= photoPaths.get(position);
			if(!TextUtils.isEmpty(url)){									
				GlideUtil.loadImage(holder.imageView, url, modifier -> {
					modifier.setSize(Util.dpToPx2(150.0F), Util.dpToPx2(150.0F));
				} );
				holder.imageView.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						if (publishAction != null) {
							publishAction.onImageClick(position);
						}
					}
				});
			}
			break;
		case 2:
			holder.deleteView.setVisibility(View.INVISIBLE);		
			// Action cells drop the square sizing and wrap their drawable; the new params are
			// RelativeLayout params too, so the cast above still holds on the next bind.
			holder.imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if(position == 0) {
			   holder.imageView.setImageResource(R.drawable.kk_dynamic_ptoto_album_selector);
			   holder.imageView.setOnClickListener(new OnClickListener() {
				
				   @Override
				   public void onClick(View v) {
					   if (publishAction != null) {
						   publishAction.onAlbumClick();
					   }
				   }
			   });
			}
			if(position == 1){
				holder.imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				holder.imageView.setImageResource(R.drawable.kk_dynamic_take_photo_selector);
				holder.imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (publishAction != null) {
							publishAction.onTakePhoto();
						}
					}
				});
			}	
			if(position == 2){
				holder.imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				holder.imageView.setImageResource(R.drawable.kk_dynamic_video_selector);
				holder.imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (publishAction != null) {
							publishAction.onVideoClick();
						}
					}
				});
			}			
			if(hintViewListener != null)
				hintViewListener.onFooterBind();
			break;
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageView;
		View deleteView;
	}
	
	public interface OnNumClumnsListener {
		void onColumnsChanged(int num);
	}
	
	public interface HintViewListener{
		public void onFooterBind();
		public void onItemBind();
	} 
	
	public interface ImageCountChange {
		void onImageCountChanged(int count);
	}
	
	public interface PublishAction {
		void onAlbumClick();
		void onTakePhoto();
		void onPlusClick();
		void onDeleteClick(int position);
		void onVideoClick();
		void onImageClick(int position);
	}
	
	
	/**
	 * Expects a non-null list and a valid index; the grid is not refreshed here, so the host has
	 * to call notifyDataSetChanged.
	 */
	public void removePhotoAt(int position) {
		photoPaths.remove(position);
		notifyImageCountChanged();
	}
	
	public int getPhotoCount() {
		return photoPaths == null ? 0 : photoPaths.size();
	}

	/**
	 * The first batch becomes the list itself, not a copy; going from no photos to some switches
	 * the grid to 3 columns, the counterpart of the 4 set when a delete empties it.
	 */
	public void addPhotos(List<String> selectedPhotos) {
		if (photoPaths == null) {
			setPhotoPaths(selectedPhotos);
			if (numColumnsListener != null) {
				numColumnsListener.onColumnsChanged(3);
			}

		} else {
			if (photoPaths.size() == 0) {				
				if (numColumnsListener != null) {
					numColumnsListener.onColumnsChanged(3);
				}
			}
			photoPaths.addAll(selectedPhotos);
		}
		notifyImageCountChanged();
	}

}
