/*
 * Collects a complaint or suggestion with an optional phone number and up to three images, then
 * sends it as a Complain record. mList is the shared image state: the grid adapter displays it,
 * the delete button removes from it, picker results are appended to it, and the remaining picker
 * quota is computed from its size. submit checks the text and, when images exist, uploads them
 * first with OkGoUploader. The upload result string then becomes the img value passed to
 * submitData. The loading dialog spans both steps and is dismissed on upload failure or on the
 * final server response.
 */
package com.talsatro.mgrlock.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.GridImageAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.Complain;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.OkGoUploader;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 投诉与建议
 *
 */
public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.img_upload)
    ImageView imgUpload;

    private String phone;
    private String content;

    private GridImageAdapter adapter;
    /**
     * The one list behind the grid. The three-image cap is checked only when the picker is opened,
     * not when results are added.
     */
    private ArrayList<ImageItem> mList = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        // MainApp.imagePicker is a single static instance, so these settings also apply wherever
        // else it is used.
        MainApp.imagePicker.setMultiMode(true); //多选
        MainApp.imagePicker.setSelectLimit(3); //3张
        title.setText(R.string.feed);

        // Three columns match the three-image limit, so all images fit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GridImageAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.img:
                        break;
                    case R.id.img_delete:
                        // Removes by adapter position, then reloads the adapter from mList so
                        // positions stay aligned with the list.
                        mList.remove(position);
                        adapter.replaceData(mList);
                        break;
                }
            }
        });
    }

    @OnClick({R.id.back, R.id.btn_submit, R.id.img_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.img_upload:
                // At three images nothing opens. Otherwise the picker limit is the remaining
                // slots: with 1 picked, the limit is 3 - 1 = 2.
                if (mList.size() == 3){
                    showToast("最多添加3张");
                    return;
                }
                MainApp.imagePicker.setSelectLimit(3 - mList.size());
                CommonUtil.showSelectPhotoDialog(this);
                break;
        }
    }

    private void submit(){
        // Content is mandatory; the phone is read as typed and may be empty.
        content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)){
            showToast(getResources().getString(R.string.edit_feed));
            return;
        }
        phone = etPhone.getText().toString();
        // With no images, the upload step is skipped and an empty img string is sent.
        if (mList.size() == 0){
            showLoading("");
            submitData("");
        }else {
            // Each picked item's local path becomes a file to upload.
            List<File> filesList = new ArrayList<>();
            for (ImageItem item : mList) {
                filesList.add(new File(item.path));
            }
            showLoading("图片上传中...");
            OkGoUploader uploader = new OkGoUploader(this, filesList, new OkGoUploader.UploadListener() {
                @Override
                public void onNetCmd(int code, String result) {
                    if (code == 0){
                        // The uploader's result string is passed straight through as the img
                        // field; the loading dialog stays up until submitData's response.
                        submitData(result);
                    }else {
                        // On upload failure the complaint is not sent and the images stay in the
                        // list for a retry.
                        dismissLoading();
                        showToast("上传失败");
                    }
                }
            });
            uploader.upload();
        }
    }

    private void submitData(String imageUrls){
        BusinessMgr<Object> businessMgr = new BusinessMgr<>();
        businessMgr.setDataListener(new UpdateData.DataListener() {
            @Override
            public void onDataComplement(int code, String msg, Object data) {
                // Dismissed before checking the code, so the dialog closes on both success and
                // failure.
                dismissLoading();
                if (code == 0){
                    finish();
                }else {
                    showToast(msg);
                }

            }
        });
        Complain complain = new Complain();
        // userId is inherited from BaseActivity.
        complain.setAppUserId(userId);
        complain.setImg(imageUrls);
        complain.setType(2);
        complain.setUserType(1);
        complain.setContent(content);
        complain.setUserPhone(phone);
        // The whole Complain object is sent as one JSON string.
        businessMgr.addFeedBack(JSON.toJSONString(complain));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave mList untouched. Both request codes read "extra_result_items"
        // and append in the same way.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {  //图片选择界面
            if ((data != null) && (requestCode == 40000)){
                ArrayList<ImageItem> pickedItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                mList.addAll(pickedItems);
            }else if ((data != null) && (requestCode == 50000)){
                ArrayList<ImageItem> cameraItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                mList.addAll(cameraItems);
            }

            // Reloads the grid even when nothing was added, keeping it in sync with mList.
            adapter.replaceData(mList);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_feed_back;
    }
}
