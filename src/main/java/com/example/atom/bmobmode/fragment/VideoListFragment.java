/*
 * Lists local video recordings found by VideoScanner and offers two actions per row. Tapping a row
 * plays the file in a popup VideoView; tapping the row's inner layout asks whether to upload it
 * through the application's KtvController. setupList runs from onCreateView and creates the
 * MediaPlayer, the controller reference, the animation, the song list and its RecordingAdapter.
 * onItemClick and the row listeners then share that list and the popup, dialog and videoView
 * fields. onPause saves the playback position, onResume seeks back to it once, and onDestroyView
 * dismisses any popup and releases the player.
 */
package com.example.atom.bmobmode.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.FileDateFormatter;
import com.example.atom.bmobmode.Utils.VideoInfo;
import com.example.atom.bmobmode.Utils.VideoScanner;
import com.example.atom.bmobmode.songlist.KtvController;

import java.io.File;
import java.util.List;

public class VideoListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Time of the last accepted upload, shared by every row; starting at 0 lets the first upload
     * pass the interval check.
     */
    private long lastUploadTime = 0;
    /**
     * Minimum gap in milliseconds between accepted uploads; for example a second confirm 1500 ms
     * after the first is refused because 1500 is below 3000.
     */
    private int uploadIntervalMs = 3000;
    /**
     * The latest confirmation dialog; each row click replaces it with a new one.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private KtvController uploader;
    private RecordingAdapter recordingAdapter;
    private Animation scaleAnimation;
    private PopupWindow popupWindow;
    /**
     * The same list the adapter shows, so a list position indexes straight into it in onItemClick.
     */
    private List<VideoInfo> songs;
    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    private ImageView closeButton;
    private View anchorView;
    /**
     * Saved playback position in milliseconds, or -1 when there is nothing to restore.
     */
    private int resumePosition = -1;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        anchorView = inflater.inflate(R.layout.fragment_imagek, container, false);
        listView = anchorView.findViewById(R.id.imagek_listView);
        //初始化listView
        setupList();
        return anchorView;
    }

    //初始化适配器等
    private void setupList() {
        mediaPlayer = new MediaPlayer();
        uploader = ((KTVApplication) getActivity().getApplication()).playerManager;
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.my_scale_action);
        // Scanned once per view creation; files added later appear only after the view is rebuilt.
        songs = VideoScanner.loadVideoFiles(getActivity());
        recordingAdapter = new RecordingAdapter(getActivity(), R.layout.fragment_luyin_item, songs);
        listView.setAdapter(recordingAdapter);
        listView.setOnItemClickListener(this);
    }

    //列表点击事件监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        String path = songs.get(pos).getPath();
        final File file = new File(path);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.video_layout, null);
        // Each click creates a new popup and VideoView and points the fields at them, so onPause,
        // onResume and onDestroyView act on the most recent one.
        popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置点击popupWindow外部移除popupWindow
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        popupWindow.update();
        // Shown before the URI is resolved, so the popup appears even if resolving or starting
        // playback throws into the catch below.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        videoView = popupView.findViewById(R.id.MyVideoView);
        closeButton = popupView.findViewById(R.id.img_View_Close);

        try {
            Uri uri;
            //android 7.0与android6.0取得uri不同
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority string must match a FileProvider declared in the manifest.
                // getUriForFile throws IllegalArgumentException for a file outside its configured
                // paths; that lands in the catch and leaves the popup open with no video.
                uri = FileProvider.getUriForFile(getActivity(), "com.example.atom.bmobmode.FileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            videoView.setVideoURI(uri);
            MediaController mediaController = new MediaController(getActivity());
            videoView.setMediaController(mediaController);
            // A timeout of 0 keeps the controls visible until they are hidden.
            mediaController.show(0);
            videoView.start();
            videoView.requestFocus();
            Log.e("播放视频", "视频路径为：" + uri);
            //视频加载完成时的监听
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e("视频加载", "加载已完成");
                }
            });

            //视频加载失败时的监听
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    //判断错误类型
                    switch (what) {
                        // Each handled code stops playback, closes the popup and explains the
                        // error in a long toast; any other code leaves the popup open.
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                            videoView.stopPlayback();
                            popupWindow.dismiss();
                            Toast.makeText(getActivity(), "文件或网络相关IO操作错误",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                            // 比特流编码标准或文件不符合相关规范
                            videoView.stopPlayback();
                            popupWindow.dismiss();
                            Toast.makeText(getActivity(), "比特流编码标准或文件不符合相关规范",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                            //比特流编码标准或文件符合相关规范,但媒体框架不支持该功能
                            videoView.stopPlayback();
                            popupWindow.dismiss();
                            Toast.makeText(getActivity(), "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            //操作超时
                            videoView.stopPlayback();
                            popupWindow.dismiss();
                            Toast.makeText(getActivity(), "操作超时",
                                    Toast.LENGTH_LONG).show();
                            break;

                    }
                    // Returning false reports the error as not handled by this listener.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered after the try block, so the close button works even when playback setup
        // failed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                videoView.stopPlayback();
            }
        });

    }

    //列表项的控件容器
    class ViewHolder {
        /**
         * Row views are found once, when a row is inflated, and reused through the row's tag when
         * the row is recycled.
         */
        TextView titleView;
        TextView durationView;
        TextView dateView;
        RelativeLayout rowLayout;
    }

    //歌曲时长格式化方法
    public static String formatDuration(long duration) {
        // Splits the value into minutes and leftover milliseconds; the remainder is left-padded to
        // five digits below, so its first two digits are whole seconds.
        long dm = duration / 60000;
        String TotalDuration = "" + dm;
        long dx = duration % 60000;
        String SongsSecond = "" + dx;
        // Minutes are padded to at least two digits; 100 minutes or more print in full.
        if (TotalDuration.length() < 2) {
            TotalDuration = "0" + dm + "";
        } else {
            TotalDuration = dm + "";
        }
        if (SongsSecond.length() == 4) {
            SongsSecond = "0" + dx + "";
        } else if (SongsSecond.length() == 3) {
            SongsSecond = "00" + dx + "";
        } else if (SongsSecond.length() == 2) {
            SongsSecond = "000" + dx + "";
        } else if (SongsSecond.length() == 1) {
            SongsSecond = "0000" + dx + "";
        }
        // Example: 125000 ms gives minutes 2 and remainder 5000, padded to "05000", so the result
        // is "02:05". A remainder of 999 becomes "00999" and shows 00 seconds.
        TotalDuration = TotalDuration + ":" + SongsSecond.trim().substring(0, 2);
        return TotalDuration;
    }

    //列表适配器
    public class RecordingAdapter extends ArrayAdapter<VideoInfo> {

        int layoutResID;
        private Context context;

        /**
         * Private, so only the enclosing fragment creates it; the layout id is kept for inflating
         * rows in getView.
         */
        private RecordingAdapter(Context context, int layoutResourceID, List<VideoInfo> listItems) {
            super(context, layoutResourceID, listItems);
            this.context = context;
            this.layoutResID = layoutResourceID;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View row = null;
            final VideoInfo video = getItem(pos);
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(layoutResID, parent, false);
                holder.titleView = row.findViewById(R.id.luyin_song);
                holder.durationView = row.findViewById(R.id.luyin_Duration);
                holder.dateView = row.findViewById(R.id.luyin_yueri);
                holder.rowLayout = row.findViewById(R.id.fragment_Relative_2);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                row = convertView;
            }
            // Duration and date are recomputed on every bind, recycled rows included.
            final String duration = formatDuration(video.getDuration());
            final String lastModified = FileDateFormatter.formatLastModified(new File(video.getPath()));


            holder.titleView.setText(video.getTitle());
            holder.dateView.setText(lastModified);
            holder.durationView.setText(duration);
            final ViewHolder rowHolder = holder;
            // The listener is set again on every bind and replaces the recycled row's old one, so
            // it captures the video at this position.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(scaleAnimation);
                    //去除掉路径后面视频的类型，拼接成歌名+类型的格式（.mp4）
                    String path = video.getPath();
                    // Takes the last four characters, such as ".mp4" from "/sdcard/a.mp4", so the
                    // path must have at least four characters or substring throws.
                    String extension = path.substring(path.length() - 4);
                    final String name = video.getTitle() + extension;
                    // The progress dialog is shown before the question; the upload call takes it
                    // over, and a refused repeat or a lost connection dismisses it.
                    final ProgressDialog progress = new ProgressDialog(getActivity());
                    progress.setCancelable(false);
                    progress.setTitle("视频传输");
                    progress.setMessage("视频正在传输,传输完成后播放");
                    progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // When disconnected, no progress or question is shown, only the jidinghe
                    // message.
                    if (uploader.connected) {
                        progress.show();
                        dialogBuilder = new AlertDialog.Builder(getActivity());
                        dialogBuilder.setTitle("歌曲上传");
                        dialogBuilder.setMessage("是否开始上传？");
                        dialogBuilder.setCancelable(false);
                        // extension already has four characters, so suffix equals extension.
                        final String suffix = extension.substring(extension.length() - 4);
                        dialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checked again because the connection can drop while the question
                                // is open.
                                if (uploader.connected) {
                                    // The gap is measured from the previous accepted upload, not
                                    // from this tap, so a refused tap does not push the window
                                    // back.
                                    if (System.currentTimeMillis() - lastUploadTime >= uploadIntervalMs) {
                                        uploader.uploadFile(video.getSize(),
                                                suffix, video.getPath(), name, progress);
                                        Toast.makeText(getActivity(), getActivity().getApplication().getResources().getString(R.string.SongRecord_Msg), Toast.LENGTH_LONG).show();
                                        // The whole list and this row are disabled for 3000 ms,
                                        // the same length as uploadIntervalMs, so taps in that
                                        // time are ignored rather than refused.
                                        listView.setEnabled(false);
                                        rowHolder.rowLayout.setEnabled(false);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.setEnabled(true);
                                                rowHolder.rowLayout.setEnabled(true);
                                            }
                                        }, 3000);
                                        // Recorded after uploadFile returns, so the interval
                                        // starts once the call has been made.
                                        lastUploadTime = System.currentTimeMillis();
                                    } else {
                                        progress.dismiss();
                                        Toast.makeText(getActivity(), "您点击的得太快了，点慢点吧!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    progress.dismiss();
                                }
                                // The DialogInterface passed in is dismissed in every branch.
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining closes the progress dialog that was shown before the
                                // question.
                                progress.dismiss();
                                dialog.dismiss();
                            }
                        });
                        dialog = dialogBuilder.create();
                        dialog.show();
                    } else {
                        Toast.makeText(getActivity(), R.string.jidinghe, Toast.LENGTH_LONG).show();
                    }
                }
            });
            return row;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // start comes before seekTo, and resumePosition is reset so that a later resume with no
        // new pause does not seek again.
        if (videoView != null && resumePosition >= 0) {
            videoView.start();
            videoView.seekTo(resumePosition);
            resumePosition = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("ImagekFragment", "onPause");
        if (videoView != null) {
            // The position is read before stopPlayback, because stopping releases the VideoView's
            // player and its position with it.
            resumePosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
            Log.e("视频暂停", "停留的位置为：" + resumePosition);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A popup may still be open from onItemClick; dismissing it here keeps it from outliving
        // the view it was shown over.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // the player made with the view goes with it
        mediaPlayer.release();
    }
}
