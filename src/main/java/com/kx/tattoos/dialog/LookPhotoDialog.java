/*
 * Full-width photo viewer over a list of history entries, paging with a ViewPager and offering
 * previous, next, share and delete actions. The list and start position come from myShow(list,
 * index); the pager adapter reads that same list directly, so removing an entry and notifying the
 * adapter is enough to redraw. Deleting also removes the row through DBHelper and reports the new
 * position to the listener.
 */
package com.kx.tattoos.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kx.tattoos.R;
import com.kx.tattoos.db.DBHelper;
import com.kx.tattoos.db.HistoryEntity;
import com.yc.basis.base.BaseClickListener;
import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.share.SystemShareUtils;

import java.util.List;

public class LookPhotoDialog extends BaseDialog implements BaseClickListener {

    private ViewPager vp;
    private DBHelper dbHelper;

    public LookPhotoDialog(Context context) {
        super(context);
    }

    private List<HistoryEntity> mData;
    private PagerAdapter adapter;
    /**
     * Shows the error drawable when a load fails and the placeholder while loading.
     */
    private RequestOptions options = RequestOptions.errorOf(R.drawable.error_img).placeholder(R.drawable.zwt);
    private int index = 0;

    /**
     * The list is stored before showing so the adapter's count reads the new data; after the
     * refresh the pager jumps to the given position.
     */
    public void myShow(List<HistoryEntity> mData, int index) {
        this.mData = mData;
        this.index = index;
        myShow();
        adapter.notifyDataSetChanged();
        setPhoto();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_look_photo);
        dbHelper = new DBHelper(context);
        setWidth();
        vp = findViewById(R.id.vp_look_photo);
        findViewById(R.id.iv_look_photo_left).setOnClickListener(this);
        findViewById(R.id.iv_look_photo_right).setOnClickListener(this);
        findViewById(R.id.fl_look_photo_sc).setOnClickListener(this);
        findViewById(R.id.fl_look_photo_fx).setOnClickListener(this);
        // Each page is a new ImageView loaded with a half-size thumbnail first; tapping any page
        // closes the dialog.
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(context)
                        .load(mData.get(position).url).thumbnail(0.5f).apply(options)
                        .into(imageView);
                container.addView(imageView);
                imageView.setOnClickListener(v -> myDismiss());
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is
            // what lets a deleted entry disappear instead of lingering as a stale view.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        vp.setAdapter(adapter);
    }

    private void setPhoto() {
        vp.setCurrentItem(index);
    }

    @Override
    public void baseClick(View v) {
        // Actions use the page actually showing, since the user may have swiped away from the
        // stored index.
        index = vp.getCurrentItem();
        switch (v.getId()) {
            case R.id.fl_look_photo_fx:
                SystemShareUtils.shareFile(mData.get(index).url);
                break;
            case R.id.fl_look_photo_sc:
                // The row id is read before the entry is removed from the list. Example: with
                // three entries, deleting index 2 leaves size 2, so index becomes 1; deleting the
                // only entry leaves size 0 and index -1, which closes the dialog.
                dbHelper.delete(mData.get(index).id);
                mData.remove(index);
                if (index >= mData.size()) {
                    index = mData.size() - 1;
                }
                if (index == -1) {
                    myDismiss();
                }
                adapter.notifyDataSetChanged();
                // The listener receives the new index, which is -1 when the list became empty.
                if (baseDialogListener != null) {
                    baseDialogListener.ok(index);
                }
                break;
            case R.id.iv_look_photo_left:
                // Wraps around: from the first page, index 0 drops to -1 and becomes size - 1.
                if (--index < 0) {
                    index = mData.size() - 1;
                }
                setPhoto();
                break;
            case R.id.iv_look_photo_right:
                // Wraps around: with three entries, index 2 rises to 3 and becomes 0.
                if (++index >= mData.size()) {
                    index = 0;
                }
                setPhoto();
                break;
        }
    }
}
