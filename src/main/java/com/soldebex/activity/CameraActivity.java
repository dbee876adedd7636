/*
 * An abstract activity base passes GlActivity1's create hook on to the subclass's myCreate and
 * leaves every other lifecycle, click, touch and checkbox callback empty.
 */
package com.soldebex.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.gamesdepot.paper.sketch.R;
import com.lannonia.FragmentImageRender;
import com.utility.utils.Vector3;

public abstract class CameraActivity extends GlActivity1 implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    String TAG = "MainActivity";
    public FragmentImageRender camRender;
    protected int[] imgList;
    protected String imagePath;
    protected int gridCounter = 0;
    /**
     * The five button ids are kept for subclasses.
     */
    protected int btnIds[] = {R.id.black_pencil, R.id.color_pencil, R.id.new_btn,
            R.id.save_btn, R.id.share_btn};
    protected boolean isSave = false;
    CameraActivity activity;

    protected abstract void myCreate();

    @Override
    public void create() {
        // myCreate runs from GlActivity1.onCreate after the GL surface view is set up and before
        // super.onCreate.
        myCreate();
    }


    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void touchDown(Vector3 touch) {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

}
