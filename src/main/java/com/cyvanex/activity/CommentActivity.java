/*
 * Lets the user write a comment on a target given by the "type" and "destId" intent extras,
 * optionally with pictures, and submits it. picPath always ends with an empty-string placeholder
 * that the grid shows as the add slot; picking a photo inserts before it, and a browse result
 * replaces the list and appends the placeholder again. On submit, checkPublish checks the text,
 * then upLoadPics uploads the pictures one at a time, each upload's success callback starting the
 * next, and collects the returned links in pictureSB. After the last upload, or at once when there
 * are no pictures, requestAddComment posts the comment JSON, and netHandler handles the reply.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.adapter.AddArticlePicAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.entity.SyncBundle;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.ContactSyncManager;
import com.cyvanex.manager.DataSyncManager;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.ClickFilter;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.utils.ImgPathHelper;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 新增评论的界面
 * 
 */
public class CommentActivity extends BaseActivity {
    
    /**
     * Request codes that let onActivityResult tell a picker result from a browser result.
     */
    private static final int REQUEST_FOR_PIC = 3001;
    private static final int REQUEST_FOR_PIC_BROWSE = 3002;
    
    LinearLayout animLayout;
    private TextView tv_submit;
    private ImageView iv_back;
    private EditText ed_content;
    private GridView grid_view;
    
    private String type;
    private String destId;
    
    /**
     * Real picture paths sit at indices 0 to size-2 and the last entry is the "" placeholder, e.g.
     * two pictures give ["a","b",""] with size 3.
     */
    private ArrayList<String> picPath;
    /**
     * Collects uploaded picture links, each followed by a comma, and is emptied at the start of
     * every submit.
     */
    private StringBuffer pictureSB;
    
    private AddArticlePicAdapter mAdapter;
    private ResponseHandler netHandler;
    
    /**
     * Index in picPath of the next picture to upload, shared by upLoadPics and its upload
     * callback.
     */
    private int mIndex = 0;
    
    @Override
    protected int findContentView() {
        return R.layout.activity_comment;
    }
    
    @Override
    protected void findViews() {
        // Created here so checkPublish and requestAddComment can call setLength on it without a
        // null check.
        pictureSB = new StringBuffer();
        tv_submit = findAndCastView(R.id.tv_acplusarticle_submit);
        iv_back = findAndCastView(R.id.iv_acplusarticle_back);
        ed_content = findAndCastView(R.id.et_shuru_articlecontent);
        grid_view = findAndCastView(R.id.grid_view);
    }
    
    @Override
    protected void setViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            showToast("获取数据失败");
            this.finish();
        }
        
        // Both stay strings here and are turned into integers only when the request is built, with
        // a missing or empty value sent as 0.
        type = getIntent().getStringExtra("type");
        destId = getIntent().getStringExtra("destId");
        
        // Handles only the final comment post made by requestAddComment, not the picture uploads.
        netHandler = new ResponseHandler() {
            @Override
            public void onNoNetwork(Message msg) {
                showToast(R.string.no_net);
            }
            
            @Override
            public void onStart(Message msg) {
                showProgressDialog(R.string.is_submitting);
            }
            
            @Override
            public void onSuccess(Message msg) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // The server reports success with code "GOOD"; otherwise its "content" field
                    // holds the message to show.
                    if (jsonObject.getString("code").equals("GOOD")) {
                        showToast("评论成功");
                        // Both sync managers get a TYPE_H5_REFRESH bundle before the screen
                        // closes, so their listeners can reload the comment list.
                        SyncBundle syncBundle = new SyncBundle(SyncBundle.TYPE_H5_REFRESH);
                        ContactSyncManager.getInstance().notifySync(syncBundle);
                        DataSyncManager.getInstance().notifySync(syncBundle);
                        finish();
                    } else {
                        showToast(jsonObject.getString("content"));
                    }
                } catch (Exception e) {
                    // Any exception, such as a non-String msg.obj or a missing key, ends up as the
                    // parse-error toast.
                    showToast(R.string.data_parse_error);
                }
            }
            
            @Override
            public void onFinish(Message msg) {
                // Dismisses the progress dialog that onStart opened, whatever the outcome.
                removeProgressDialog();
            }
            
            @Override
            public void onFailure(Message msg) {
                showToast(R.string.unknown_error);
            }
        };
        
        picPath = new ArrayList<String>();
        // Seeds the placeholder entry that the grid renders as the add-picture slot.
        picPath.add("");
        mAdapter = new AddArticlePicAdapter(picPath, this);
        grid_view.setAdapter(mAdapter);
    }
    
    @Override
    protected void registerListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CommentActivity.this, UmengEvents.FIND_TALK_SEND_COMMENT);
                finish();
            }
        });
        
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CommentActivity.this, UmengEvents.FIND_TALK_SEND_COMMENT);
                // checkPublish runs only when ClickFilter.isFastClick returns false, which keeps
                // rapid repeated taps from starting a second submit.
                if (!ClickFilter.isFastClick()) {
                    checkPublish();
                }
            }
        });
        
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A non-empty path is an existing picture and opens the browser; the ""
                // placeholder opens the photo picker.
                if (!picPath.get(position).isEmpty()) {
                    ArrayList<ImgPathHelper> paths = new ArrayList<ImgPathHelper>();
                    // Stops at size-1 so the placeholder is left out, which keeps each picture's
                    // grid position equal to its index in paths.
                    for (int i = 0; i < picPath.size() - 1; i++) {
                        ImgPathHelper helper = new ImgPathHelper("clip",
                                StringUtils.getFileName(picPath.get(i)),
                                picPath.get(i));
                        paths.add(helper);
                    }
                    Intent intent = new Intent(CommentActivity.this,
                            BrowsePicsActivity.class);
                    intent.putParcelableArrayListExtra("PathList", paths);
                    intent.putExtra("CurIndex", position);
                    startActivityForResult(intent, REQUEST_FOR_PIC_BROWSE);
                } else {
                    Intent intent = new Intent(CommentActivity.this,
                            GetPhotoActivity.class);
                    intent.putExtra("isCliped", false);
                    startActivityForResult(intent, REQUEST_FOR_PIC);
                }
            }
        });
    }
    
    @Override
    protected void doOtherEvents() {
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_FOR_PIC) && (resultCode == RESULT_OK)) {
            // The picker's intent is not read; the new photo's path is taken from PrefersConfig's
            // stored take-photo path.
            String path = PrefersConfig.getInstance().getTakePhotoPath();
            // Inserting at size-1 keeps the placeholder last, e.g. ["a",""] becomes
            // ["a","new",""].
            picPath.add(picPath.size() - 1, path);
            mAdapter.notifyDataSetChanged();
        } else if ((requestCode == REQUEST_FOR_PIC_BROWSE) && (resultCode == RESULT_OK)) {
            if (data != null) {
                // The browser returns the pictures that remain, so the list is rebuilt from them
                // and the placeholder is appended again.
                picPath.clear();
                picPath.addAll(data.getStringArrayListExtra("paths"));
                picPath.add("");
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    private void checkPublish() {
        String inputStr = ed_content.getText().toString().trim();
        // Checks the trimmed text: it must not be empty and must have at least 5 characters, so
        // "abcd" is rejected.
        if (inputStr.isEmpty()) {
            showToast("内容不能为空");
        } else if (inputStr.length() <= 4) {
            showToast("发帖不能少于5个字喔");
        } else if (picPath.size() > 1) {
            // 每次提交都从第一张图片重新上传，不带上次提交的图片地址
            mIndex = 0;
            pictureSB.setLength(0);
            upLoadPics();
        } else {
            // With no pictures, clearing the buffer makes imgUrls an empty string.
            pictureSB.setLength(0);
            requestAddComment();
        }
    }
    
    private void upLoadPics() {
        // Ends the chain once every real picture is uploaded, e.g. for ["a","b",""] it stops when
        // mIndex reaches 2, then closes the upload dialog and posts the comment.
        if (mIndex > picPath.size() - 2) {
            removeProgressDialog();
            requestAddComment();
            return;
        }
        // 获取剪辑后的图片
        Bitmap bitmap = ImageLoader.getInstance().getBitmap(picPath.get(mIndex), "clip");
        // 上传图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes the clipped bitmap as JPEG at quality 100 into memory and sends those bytes as
        // the upload body.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        final byte[] headByte = baos.toByteArray();
        ResponseHandler h = new ResponseHandler() {
            
            @Override
            public void onStart(Message msg) {
                // Only the first upload opens the dialog, so it stays open across the whole chain
                // until the chain ends or an error closes it.
                if (mIndex == 0) {
                    showProgressDialog("正在上传张图像");
                }
            }
            
            @Override
            public void onSuccess(Message msg) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // Upload success is the string "true" in "success", and the picture's link is
                    // read from the "head.jpg" key of "content".
                    if (jsonObject.getString("success").equals("true")) {
                        JSONObject link = jsonObject.getJSONObject("content");
                        if (pictureSB == null) {
                            pictureSB = new StringBuffer();
                        }
                        pictureSB.append(link.getString("head.jpg"));
                        pictureSB.append(",");
                        // Moving to the next picture from inside this callback makes the uploads
                        // strictly sequential, so the links stay in picture order.
                        mIndex++;
                        upLoadPics();
                    } else {
                        // A failed upload stops the chain and no comment is posted; the partial
                        // links are dropped on the next submit.
                        removeProgressDialog();
                        showToast(jsonObject.getString("content"));
                    }
                } catch (JSONException e) {
                    removeProgressDialog();
                    showToast(R.string.data_parse_error);
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(Message msg) {
                removeProgressDialog();
                showToast("图片上传失败");
            }
        };
        // Only starts the asynchronous upload; everything after it happens in h.
        HttpManager.getInstance().upload("http://203.0.113.10:80/upload/document",
                headByte, h);
    }
    
    public void requestAddComment() {
        try {
            JSONObject request = new JSONObject();
            // A non-numeric type or destId throws inside Integer.valueOf, and the catch below then
            // skips the request.
            request.put("type", (StringUtils.isEmpty(type)) ? 0
                    : Integer.valueOf(type));
            request.put("destId", (!StringUtils.isEmpty(destId)) ? Integer
                    .valueOf(destId) : 0);
            // 去掉末尾的逗号
            if (pictureSB.length() > 0 && pictureSB.charAt(pictureSB.length() - 1) == ',')
                pictureSB.replace(pictureSB.length() - 1, pictureSB.length(), "");
            // After the trailing comma is removed, "u1,u2," is sent as "u1,u2".
            request.put("imgUrls", pictureSB.toString());
            request.put("content", ed_content.getText().toString().trim());
            request.put("phoneNum", PrefersConfig.getInstance()
                    .getAccountPhone());
            // The reply goes to netHandler, which shows the result and closes the screen on
            // success.
            HttpManager.getInstance().post(
                    "http://203.0.113.20:54321/service/points/interaction?methods=doComment",
                    request.toString(), netHandler);
        } catch (Exception e) {
            // A failure while building the request only prints a stack trace, and the user sees no
            // message.
            e.printStackTrace();
        }
    }
}
