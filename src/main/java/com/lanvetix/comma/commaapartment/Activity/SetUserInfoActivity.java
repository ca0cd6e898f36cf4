/*
 * Loads the signed-in user's profile from the server, shows it for editing, and sends the edited
 * fields back. initialized starts two requests: GetUserInfoModel fills bean and then setDate
 * copies it into the views, while GetJobListModel supplies the job choices. The pickers opened by
 * setListsnsers write shared fields (selsex, selstar, year, month, day, headurl), and the commit
 * handler reads those fields instead of re-reading most views. A new head picture goes from
 * gallery or camera into the system crop step. The cropped file is then shrunk, shown rounded and
 * uploaded, and the upload's URL lands in headurl for the next commit. setupViews must run before
 * setDate or any listener, because both use the views it looks up.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.lanvetix.comma.commaapartment.CustomView.widget.ChangeBirthDialog;
import com.lanvetix.comma.commaapartment.CustomView.widget.WheelDialog;
import com.lanvetix.comma.commaapartment.Model.GetJobListModel;
import com.lanvetix.comma.commaapartment.Model.GetUserInfoModel;
import com.lanvetix.comma.commaapartment.Model.ModifyUserInfoModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.Tools;
import com.lanvetix.comma.commaapartment.Util.UploadPicControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.drakeet.library.UIButton;

public class SetUserInfoActivity extends BaseActivity {

    private RelativeLayout backRl;
    private RelativeLayout commitRl;
    private RelativeLayout headRl;
    private ImageView headIv;
    private EditText nickEt;
    private RelativeLayout telRl;
    private TextView telTv;
    private RelativeLayout sexRl;
    private TextView sexTv;
    private RelativeLayout birthdayRl;
    private TextView birthdayTv;
    private RelativeLayout starRl;
    private TextView starTv;
    private TextView jobTv;
    private RelativeLayout jobRl;
    /**
     * Bottom popup offering album, camera or cancel for the head picture; it is built once in
     * setupViews and reused on every tap of headRl.
     */
    private PopupWindow popwin;
    private LayoutInflater inflater;
    private View popView;
    private UIButton fromAlbumRL;
    private UIButton fromCameraRL;
    private UIButton popquitRL;
    /**
     * These dialogs are rebuilt on each tap, so each field only holds the last one shown; its item
     * listener reads the position back from that same instance.
     */
    private WheelDialog sexWd;
    private WheelDialog starWd;
    private WheelDialog jobWd;
    private DisplayImageOptions options;
    /**
     * Last decoded cropped picture, then replaced by its rounded copy for display; it is null
     * until a crop is read, or if decoding fails.
     */
    private Bitmap headImage = null;
    /**
     * Although it starts with a slash, File(parent, child) still places it under the parent, so
     * one name serves both the camera path on external storage and the crop output in the app's
     * pictures directory.
     */
    private static final String IMAGE_FILE_NAME = "/headImage.jpg";
    /**
     * Routes onActivityResult: album (0) and camera (1) both lead into the crop step, and the crop
     * result returns as 2.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * The position in this list is the sex code sent to the server, 0 to 2, matching the mapping
     * in setDate.
     */
    ArrayList<String> sexlist = new ArrayList<String>();
    /**
     * Starts at 0 so the sex wheel can preselect an entry even before the profile has loaded.
     */
    private int selsex = 0;
    ArrayList<String> starlist = new ArrayList<String>();
    /**
     * Empty until GetJobListModel succeeds, so a job wheel opened before then receives an empty
     * list.
     */
    ArrayList<String> joblist = new ArrayList<String>();
    /**
     * Used only to preselect the constellation wheel; setDate sets the constellation text but not
     * this index, so it stays 0 until the user picks.
     */
    private int selstar = 0;
    /**
     * Sent on commit: it holds the server's value after loading, then the uploaded address once an
     * upload succeeds, and stays empty if neither happened.
     */
    private String headurl = "";
    /**
     * Birthday parts sent on commit as year-month-day without zero padding, e.g. 1980-1-1 by
     * default; both a loaded birthday and the birthday dialog overwrite them.
     */
    private int year = 1980;
    private int month = 1;
    private int day = 1;
    /**
     * Replaced by the loaded profile; commit reads only its mobile number from it, so the number
     * sent comes from the server and not from telTv.
     */
    UserInfoBean bean = new UserInfoBean();
    //声明ImageLoader对象
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setuserinfo;
    }

    @Override
    protected void setupViews() {

        // setDate and every listener dereference these views, so this lookup has to come first.
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        commitRl = (RelativeLayout) findViewById(R.id.commit_rl);
        headRl = (RelativeLayout) findViewById(R.id.head_rl);
        headIv = (ImageView) findViewById(R.id.head_iv);
        nickEt = (EditText) findViewById(R.id.nick_et);
        telRl = (RelativeLayout) findViewById(R.id.tel_rl);
        telTv = (TextView) findViewById(R.id.tel_tv);
        sexRl = (RelativeLayout) findViewById(R.id.sex_rl);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        birthdayRl = (RelativeLayout) findViewById(R.id.brithday_rl);
        birthdayTv = (TextView) findViewById(R.id.brithday_tv);
        starRl = (RelativeLayout) findViewById(R.id.star_rl);
        starTv = (TextView) findViewById(R.id.star_tv);
        jobTv = (TextView) findViewById(R.id.job_tv);
        jobRl = (RelativeLayout) findViewById(R.id.job_rl);
        // Display options for the head picture, with caching in memory and on disk, RGB_565 for
        // two bytes per pixel and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_scene_2x) // resource or drawable
            .showImageForEmptyUri(R.drawable.default_scene_2x) // resource or drawable
            .showImageOnFail(R.drawable.default_scene_2x) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();
        inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the PopupWindow's width and height arguments below decide
        // its size.
        popView = inflater.inflate(R.layout.pop_upload_iv, null);
        popwin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A non-null background lets the outside-touch setting dismiss the popup on taps outside
        // it.
        popwin.setBackgroundDrawable(new ColorDrawable());
        popwin.setOutsideTouchable(true);
        popwin.setFocusable(true);
        popwin.setAnimationStyle(R.style.popwin_anim_style);
        fromAlbumRL = (UIButton) popView.findViewById(R.id.photo_ubt);
        fromCameraRL = (UIButton) popView.findViewById(R.id.camera_ubt);
        popquitRL = (UIButton) popView.findViewById(R.id.cancel_ubt);
        // Order matters: index 0, 1 and 2 are the codes sent to the server.
        sexlist.add("保密");
        sexlist.add("男");
        sexlist.add("女");
        // Twelve signs in calendar order starting from Aries; the position of the chosen sign
        // becomes selstar.
        starlist.add("白羊座");
        starlist.add("金牛座");
        starlist.add("双子座");
        starlist.add("巨蟹座");
        starlist.add("狮子座");
        starlist.add("处女座");
        starlist.add("天秤座");
        starlist.add("天蝎座");
        starlist.add("射手座");
        starlist.add("摩羯座");
        starlist.add("水瓶座");
        starlist.add("双鱼座");
        setListsnsers();
    }

    /**
     * The picker handlers write the shared fields that the commit handler later reads.
     */
    private void setListsnsers() {
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string is used if no user id is stored, and it is passed on unchanged
                // to the server call.
                String uid = MyApplication.pref.getString("userid", "");
                String nick = nickEt.getText().toString();
                String tel = bean.getMobile();
                // Built from the int fields rather than birthdayTv, so the display format never
                // changes what is sent.
                String birth = year + "-" + month + "-" + day;
                // Constellation and job are sent as the text currently displayed.
                String star = starTv.getText().toString();
                String job = jobTv.getText().toString();
                // selsex is sent as text, e.g. 2 becomes "2".
                new ModifyUserInfoModel(SetUserInfoActivity.this).commit(uid, tel, nick, headurl, selsex + "", birth, star, job, new ModifyUserInfoModel.ModifyUserInfoScuccessCallBack() {
                    @Override
                    public void isSuccess(boolean success, UserInfoBean bean) {
                        // On failure nothing happens here and the screen stays open.
                        if (success) {
                            // Saves the returned profile to preferences before closing.
                            MyApplication.putPref(bean);
                            ContentUtil.makeToast(SetUserInfoActivity.this, "修改成功");
                            finish();
                        }
                    }
                });
            }
        });
        jobRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever list joblist refers to at tap time and preselects the job now
                // displayed.
                jobWd = new WheelDialog(SetUserInfoActivity.this, joblist);
                jobWd.setvalue(jobTv.getText().toString());
                jobWd.show();
                jobWd.setSexListener(new WheelDialog.OnSexCListener() {
                    @Override
                    public void onClick(String item) {
                        jobTv.setText(item);
                    }
                });
            }
        });
        sexRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexWd = new WheelDialog(SetUserInfoActivity.this, sexlist);
                // Preselects by index, so selsex must stay within 0 to 2.
                sexWd.setvalue(sexlist.get(selsex));
                sexWd.show();
                sexWd.setSexListener(new WheelDialog.OnSexCListener() {
                    @Override
                    public void onClick(String item) {
                        sexTv.setText(item);
                        // Keeps the position that getProvinceItem returns for the chosen text as
                        // the sex code.
                        selsex = sexWd.getProvinceItem(item);
                    }
                });
            }
        });
        birthdayRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(SetUserInfoActivity.this);
                // Opens at the stored date, so the loaded birthday or the 1980-1-1 default is
                // preselected.
                mChangeBirthDialog.setDate(year, month, day); mChangeBirthDialog.show();
                mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

                    @Override
                    public void onClick(String year, String month, String day) {
                        // Integer.parseInt throws NumberFormatException if the dialog hands back a
                        // non-numeric part.
                        SetUserInfoActivity.this.year = Integer.parseInt(year);
                        SetUserInfoActivity.this.month = Integer.parseInt(month);
                        SetUserInfoActivity.this.day = Integer.parseInt(day);
                        // Rebuilds the year-month-day shape that setDate splits, then formats it
                        // for display through Tools.Tobirthdaystamp.
                        String b = year + "-" + month + "-" +day;
                        b = Tools.Tobirthdaystamp(b);
                        birthdayTv.setText( b);
                    }

                });

            }
        });
        starRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starWd = new WheelDialog(SetUserInfoActivity.this, starlist);
                // Preselects by index, so selstar must stay within 0 to 11.
                starWd.setvalue(starlist.get(selstar));
                starWd.show();
                starWd.setSexListener(new WheelDialog.OnSexCListener() {
                    @Override
                    public void onClick(String item) {
                        starTv.setText(item);
                        selstar = starWd.getProvinceItem(item);
                    }
                });
            }
        });
        headRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second tap from showing the popup again while it is open.
                if (!popwin.isShowing()) {
                    // Anchored to the root layout at the bottom, centred horizontally.
                    popwin.showAtLocation((View) findViewById(R.id.main_Rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        fromAlbumRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pick intent over external image content; the chosen URI comes back under
                // IMAGE_REQUEST_CODE.
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentFromGallery.setAction(Intent.ACTION_PICK);
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                popwin.dismiss();
            }
        });

        fromCameraRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断存储卡是否可以用，可用进行存储
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo to the file given in EXTRA_OUTPUT, and
                // onActivityResult rebuilds that same path instead of reading the result intent.
                if (Tools.hasSdcard()) {

                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_FILE_NAME);
                    intentFromCapture.putExtra("orientation", 0);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                    popwin.dismiss();
                } else {
                    Toast.makeText(SetUserInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
            }
        });
        popquitRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popwin.dismiss();
            }
        });
    }

    @Override
    protected void initialized() {
        // The two requests are independent, so their callbacks may arrive in either order.
        String uid = MyApplication.pref.getString("userid", "");
        new GetUserInfoModel(this).commit(uid, new GetUserInfoModel.GetUserInfoScuccessCallBack() {
            @Override
            public void isSuccess(boolean success, UserInfoBean bean) {
                if (success) {
                    MyApplication.putPref(bean);
                    SetUserInfoActivity.this.bean = bean;
                    // Seeds headurl so that a commit without a new picture resends the current
                    // one.
                    headurl = bean.getHeadimg();
                    setDate();
                }
            }
        });
        new GetJobListModel(this).commit(new GetJobListModel.GetJobListScuccessCallBack() {
            @Override
            public void isSuccess(boolean success, ArrayList<String> list) {
                if (success) {
                    // Replaces the reference rather than filling the old list.
                    joblist = list;
                }
            }
        });
    }

    /**
     * Requires a loaded bean whose head image and birthday are non-null, since length() is called
     * on both.
     */
    private void setDate() {
        String url = bean.getHeadimg();
        if (url.length() > 0) {
            // loadImage is used instead of binding a view, so the bitmap can be rounded before it
            // goes into headIv; the default head is shown while loading and after a failure or
            // cancel.
            imageLoader.loadImage(url, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    headIv.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    headIv.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Bitmap bm = BitmapUtils.getRoundedCornerBitmap(bitmap);
                    headIv.setImageBitmap(bm);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    headIv.setImageResource(R.drawable.defult_head);
                }
            });
        } else {
            headIv.setImageResource(R.drawable.defult_head);
        }
        nickEt.setText(bean.getNickname());
        telTv.setText(bean.getMobile());

        // "0" maps to index 0 and "1" to index 1; any other value, including null, becomes index
        // 2.
        if ("0".equals(bean.getSex())) {
            sexTv.setText("保密");
            selsex = 0;
        } else if ("1".equals(bean.getSex())) {
            sexTv.setText("男");
            selsex = 1;
        } else {
            sexTv.setText("女");
            selsex = 2;
        }
        String brithday = bean.getBirthday();
        if (brithday.length() > 0) {
            // Expects year-month-day, e.g. "1990-05-20" gives 1990, 5 and 20; fewer than three
            // parts throws ArrayIndexOutOfBoundsException.
            String[] b = brithday.split("-");
            year = Integer.parseInt(b[0]);
            month = Integer.parseInt(b[1]);
            day = Integer.parseInt(b[2]);
        }
        if(brithday != null && brithday.length()>0) {
            brithday = Tools.Tobirthdaystamp(brithday);
        }

        birthdayTv.setText(brithday);
        starTv.setText(bean.getConstellation());
        jobTv.setText(bean.getProfession());

    }

    /**
     * 结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码不等于取消时候

        if (resultCode != RESULT_CANCELED) {

            // A cancelled result skips this switch but still reaches super.
            switch (requestCode) {

                case IMAGE_REQUEST_CODE:
                    // data.getData() is the content URI of the picked image.
                    startPhotoZoom(data.getData());
                    break;

                case CAMERA_REQUEST_CODE:
                    if (Tools.hasSdcard()) {
                    ContentUtil.makeLog("照片是否为空",(data == null)+"");

                        // Same path that was given as EXTRA_OUTPUT when the camera started.
                        File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                        if (!tempFile.getParentFile().exists()) {
                            tempFile.getParentFile().mkdirs();
                        }
                        // Creates an empty file if the camera wrote none, so the crop step
                        // receives an existing file URI.
                        if (!tempFile.exists()) {
                            try {
                                tempFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(SetUserInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }

                    break;

                case RESULT_REQUEST_CODE:
                    // 有可能点击舍弃
                    if (data != null) {
                        // 拿到图片设置
                        getImageToView(data);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the system crop activity to write a square JPEG into the app's pictures directory
     * instead of returning bitmap data; its result comes back under RESULT_REQUEST_CODE.
     */
    public void startPhotoZoom(Uri uri) {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_FILE_NAME);
        Uri uri2 = Uri.fromFile(file);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop 为true 是设置在开启的intent中设置显示的view 可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 8);
        intent.putExtra("aspectY", 8);
        // outputX outputY 是剪裁图片的宽 高
        intent.putExtra("outputX", 1000);
        intent.putExtra("outputY", 1000);
        // Keeps the bitmap out of the result intent, so getImageToView reads the output file
        // instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", uri2);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void getImageToView(Intent data) {
        // Goes on only when the result carries extras; the picture itself is read from the crop
        // output file.
        Bundle extras = data.getExtras();
        if (extras != null) {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_FILE_NAME);
            // Decodes the crop output against a 500 by 500 target, and saveCompressPic then writes
            // that version over the same file, so the upload sends the re-encoded JPEG.
            headImage = BitmapUtils.decodeFile(file, 500, 500);
            saveCompressPic(headImage);

            // Rounding happens after saving, so the uploaded file stays square and only headIv
            // shows the rounded copy.
            headImage = BitmapUtils.getRoundedCornerBitmap(headImage);
            headIv.setImageBitmap(headImage);

            ContentUtil.makeLog("照片路径",file.getAbsolutePath());
            ContentUtil.makeLog("照片是否存在",(headImage != null)+"");
            if (headImage != null) {
                // A successful upload only updates headurl; the server profile changes when commit
                // is tapped.
                new UploadPicControl().commit(SetUserInfoActivity.this, file.getPath(), "idcardImg", new UploadPicControl.UploadLogoCallBack() {
                    @Override
                    public void isSuccess(boolean success, String url, String localUrl) {
                        if (success) {
                            ContentUtil.makeLog("头像URL",url);
                            // The returned path gets a fixed host prefix to form the full URL that
                            // commit sends.
                            headurl = "http://m.apartment.example" + url;
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes bm as JPEG at quality 80 over the fixed file in the app's pictures directory; returns
     * that file on success, and null if bm is null, compression fails or an I/O error occurs.
     */
    private File saveCompressPic(Bitmap bm) {
        if (bm == null) {
            return null;
        }

        // 将上面生成的bitmap保存为本地图片
        File compressPic = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_FILE_NAME);
        if (!compressPic.exists()) {
            try {
                compressPic.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            try {

                // Deleting and recreating leaves an empty file before the new bytes are written.
                compressPic.delete();
                compressPic.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(compressPic);
            // flush and close run only when compress reports success.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                out.flush();
                out.close();
                return compressPic;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
