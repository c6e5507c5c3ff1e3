/*
 * Lists the device's audio recordings, plays or pauses one when a list item is tapped, and sends a
 * recording through the shared KTV controller when its row container is tapped. onCreateView
 * inflates the layout and calls initList, which creates the MediaPlayer, scans the recordings and
 * installs SoundRecordingAdapter. The adapter fills each row and attaches the upload confirmation
 * flow. The player and the playing flag are shared between the list tap and the completion
 * listener. lastClickTime is shared by every row's upload dialog, so uploads are throttled across
 * the whole fragment, not per row. onDestroyView stops and releases the player.
 */
package com.example.atom.bmobmode.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.AudioInfo;
import com.example.atom.bmobmode.Utils.AudioScanner;
import com.example.atom.bmobmode.Utils.FileDateFormatter;
import com.example.atom.bmobmode.songlist.KtvController;
import com.example.atom.bmobmode.songlist.SongListAdapter2;

import java.io.File;
import java.util.List;

public class SoundRecordingFragment extends android.support.v4.app.Fragment {
    private View rootView;
    private ListView recordList;
    private SoundRecordingAdapter adapter;

    /**
     * Created in initList and released in onDestroyView; reused for every recording through
     * reset().
     */
    private MediaPlayer player;

    private Animation scaleAnimation;
    private List<AudioInfo> recordings;
    /**
     * True from a successful start until a pause or the completion callback; it decides whether a
     * list tap starts or pauses playback.
     */
    private  boolean playing = false;

    private String currentPath;

    private SongListAdapter2 songDb;
    //--------------------ktv------------------------------------------------------------------
    private KtvController uploader;
    // ----------弹出显示提示框 ----------------------------------
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Time of the last accepted upload confirmation; starting at 0 lets the first confirmation
     * through.
     */
    private long lastClickTime = 0;
    //间隔 3s 可以点击
    private int clickIntervalMillis = 3000;

    /**
     * Caches a row's four child views in the row's tag, so recycled rows skip findViewById.
     */
    class  ViewHolder {
        TextView titleView , durationView, dateView;
        RelativeLayout container;
    }
    /**
     * Binds AudioInfo entries to rows of layoutResId; each bind replaces the row container's click
     * listener, so the listener always refers to the recording the row now shows.
     */
    public class SoundRecordingAdapter extends ArrayAdapter<AudioInfo> {
        int layoutResId;
        private Context context;

        private SoundRecordingAdapter(Context context, int layoutResId, List<AudioInfo> objects) {
            super(context, layoutResId, objects);
            this.context = context;
            this.layoutResId = layoutResId;
        }

        @Override
        public View getView(int position, View convertView,ViewGroup parent ) {
            final AudioInfo  audioInfo = getItem(position);
            ViewHolder holder;


            if (convertView == null) {

                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);

                holder.titleView = convertView.findViewById(R.id.luyin_song);
                holder.durationView = convertView.findViewById(R.id.luyin_Duration);
                holder.dateView = convertView.findViewById(R.id.luyin_yueri);
                holder.container =  convertView.findViewById(R.id.fragment_Relative_2);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Example: a 65000 ms recording shows "01:05"; the date comes from the file's
            // last-modified time.
            String duration = formatDuration(audioInfo.getDuration());
            String date = FileDateFormatter.formatLastModified(new File(audioInfo.getPath()));
            holder.titleView.setText(audioInfo.getTitle());
            holder.dateView.setText(date);
            holder.durationView.setText(duration);

            Log.e("歌曲的类型","路径为：" + audioInfo.getPath());
            // holder is reassigned on every call, so this final copy lets the listeners below
            // capture this row's holder.
            final ViewHolder finalHolder = holder;
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.startAnimation(scaleAnimation);
                    String path = audioInfo.getPath();
                    // The extension is the last four characters of the path, so "song.mp3" yields
                    // ".mp3" and a fileName of the title plus ".mp3"; the path must be at least
                    // four characters long.
                    final String extension = path.substring(path.length()-4);
                    final String fileName = audioInfo.getTitle()+extension;
                    // With no controller connection the tap only plays the animation and a toast,
                    // and no dialog appears.
                    if(!uploader.connected)
                    {
                        Toast.makeText(getActivity(), R.string.jidinghe, Toast.LENGTH_LONG).show();
                        return;
                    }
                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setTitle("歌曲上传");
                    dialogBuilder.setMessage("是否开始上传？");
                    dialogBuilder.setCancelable(false);
                    // The progress dialog is shown at once, beneath the confirmation; each button
                    // path below dismisses it unless an accepted upload takes it over.
                    final ProgressDialog progress = new ProgressDialog(getActivity());
                    progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progress.setCancelable(false);
                    progress.setTitle("视频传输");
                    progress.setMessage("视频正在上传");
                    progress.show();
                    dialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Only accepted when 3000 ms or more have passed since the last
                            // accepted upload; confirming 1200 ms after it falls to the else
                            // branch.
                            if((System.currentTimeMillis() - lastClickTime) >= clickIntervalMillis){
                                // A refused request (the connection dropped meanwhile) never
                                // takes the progress dialog over.
                                if (!uploader.uploadFile(audioInfo.getSize(), extension, audioInfo.getPath(),fileName,progress)) {
                                    progress.dismiss();
                                }
                                Toast.makeText(getActivity(),getActivity().getApplication().getResources().getString(R.string.SongRecord_Msg), Toast.LENGTH_LONG).show();
                                lastClickTime = System.currentTimeMillis();
                                // The whole list and this row stay disabled for 3000 ms, matching
                                // clickIntervalMillis, so repeat taps cannot reopen the dialog
                                // meanwhile.
                                recordList.setEnabled(false);
                                finalHolder.container.setEnabled(false);
                                new android.os.Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        recordList.setEnabled(true);
                                        finalHolder.container.setEnabled(true);
                                    }
                                }, 3000);
                            }
                            else{
                                progress.dismiss();
                                Toast.makeText(getActivity(),"您点击的得太快了，点慢点吧!", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            progress.dismiss();
                            dialog.dismiss();
                        }
                    });
                    // Holds only the most recent confirmation dialog; each tap builds a new
                    // builder and dialog.
                    dialog = dialogBuilder.create();
                    dialog.show();

                }
            });

            return convertView;
        }
    }

    /**
     * Must run after the view is inflated: it needs the fragment's activity and the record_list
     * view, and it also creates the player released in onDestroyView().
     */
    private void initList(View root) {
        player = new MediaPlayer();
        // a recording that plays to its end leaves the player stopped, so the next tap plays again
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
            }
        });
        songDb = new  SongListAdapter2(getActivity());
        scaleAnimation  = AnimationUtils.loadAnimation(getActivity(), R.anim.my_scale_action);
        // Taken from the application object, so its connected state and uploads are shared with
        // the rest of the app.
        uploader = ((KTVApplication)getActivity().getApplication()).playerManager;

        recordList = root.findViewById(R.id.record_list);
        // Scanned once here; the list is not rescanned until the view is created again.
        recordings = AudioScanner.loadAudioFiles(getActivity());
        adapter = new SoundRecordingAdapter(getActivity(), R.layout.fragment_luyin_item , recordings);
        adapter.notifyDataSetChanged();
        recordList.setAdapter(adapter);

        // a tap starts playback of the recording, or pauses what is playing
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

                final AudioInfo recording = recordings.get(position);
                currentPath = recording.getPath();
                // reset() clears the previous source, so the tapped recording always starts from
                // its beginning; prepare() runs synchronously on the UI thread.
                if (!playing) {
                    try {
                        player.reset();
                        player.setDataSource(currentPath);
                        player.prepare();
                        player.start();
                        playing = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "无法播放该录音", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Playback that ended by itself has already cleared playing in the completion
                    // listener, so only a player still playing is met here.
                    if (player.isPlaying()) {
                        // This pauses whatever is playing, whichever row was tapped; the next tap
                        // then starts the row tapped at that time from its beginning.
                        player.pause();
                        playing = false;
                        return;
                    }
                }

            }
        });
    }

    // "mm:ss" from a length in milliseconds
    public static String formatDuration(long durationMs) {
        // Example: 3725000 ms gives 62 minutes and restMs 5000, so the result is "62:05"; 100
        // minutes or more gives three minute digits.
        long minutes = durationMs / 60000;
        String minuteText = "" + minutes;
        long restMs = durationMs % 60000;
        String restText = "" + restMs;
        String minuteValue = (minuteText.length() < 2 ? "0" : "") + minutes;
        // pad the remaining milliseconds to five digits; the first two are the seconds
        if (restText.length() == 4) {
            restText = "0" + restMs;
        } else if (restText.length() == 3) {
            restText = "00" + restMs;
        } else if (restText.length() == 2) {
            restText = "000" + restMs;
        } else if (restText.length() == 1) {
            restText = "0000" + restMs;
        }
        // restMs 5000 becomes "05000" and its first two digits give "05"; restMs 0 becomes "00000"
        // and gives "00".
        return minuteValue + ":" + restText.trim().substring(0, 2);
    }

    // inflates the layout and builds the recording list
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sound_recording, container, false);
        // An exception from initList is only printed; the inflated view is still returned,
        // possibly with no adapter set.
        try {
            initList(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        Log.e("SoundRecordingFragment", "onResume：获取焦点");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("SoundRecordingFragment", "onPause：失去焦点");
        super.onPause();
    }

    // releases the player when the view goes away
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // player is null only if initList never reached its first line.
        if (player != null ) {
            player.stop();
            player.release();
        }

    }
}
