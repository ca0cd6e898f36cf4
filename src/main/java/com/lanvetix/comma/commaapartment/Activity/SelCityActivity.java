/*
 * Lists cities loaded from GetCityListModel with a side bar of first letters that scrolls the list
 * to each letter's first city, and saves the chosen city to MyApplication.pref. setupViews reads
 * the caller tag and the saved and located city, and initialized starts the load. When it returns,
 * the callback replaces the letter array, rebuilds the bar if it already exists and builds the
 * letter-to-position map used by the bar's touch handler. The commit button stores the city,
 * clears the first-start flag and either returns or opens HomeActivity depending on the caller
 * tag.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Adapter.CityListAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.CityBean;
import com.lanvetix.comma.commaapartment.Model.GetCityListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;
import java.util.HashMap;

/*
选择城市功能页面
 */
public class SelCityActivity extends BaseActivity
{

    private ListView listView;
    private TextView tv_show;
    private LinearLayout layoutIndex;
    private CityListAdapter adapter;
    /**
     * Becomes true after the first window-focus call has built the bar; the load callback checks
     * it to know whether a rebuild is needed.
     */
    private boolean flag = false;
    /**
     * Maps each letter to the list position of its first city; built only in the load callback.
     */
    private HashMap<String, Integer> selector;
    private TextView gpsTv;

    /**
     * Default index letters. The loaded city list replaces them with its own first letters.
     * getIndexView builds the bar at first window focus, and again when the list loads after it.
     */
    private String[] indexStr = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Pixel height of each letter row; the touch handler uses the same value to turn a touch y
     * into a letter index.
     */
    private int height = 60;//指示字母的数据
    /**
     * Rows shown in the list; replaced by the loaded list, and its isCheck flags drive the check
     * mark.
     */
    private ArrayList<CityBean> showlist = new ArrayList<CityBean>();
    private RelativeLayout backRl;
    private Intent intent;
    private String from = "";
    /**
     * Starts as the saved city, so commit works without a tap when a city was saved earlier; an
     * item tap overwrites it.
     */
    private String selCity;
    private RelativeLayout commitRl;

    /**
     * Only cleared after each load.
     */
    private ArrayList<CityBean> hotCityList = new ArrayList<CityBean>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_selcity;
    }

    @Override
    protected void setupViews()
    {
        intent = getIntent();
        // Without the extra, from stays "" and commit takes the plain HomeActivity path.
        if (intent.hasExtra("from"))
        {
            from = intent.getExtras().getString("from");
        }

        layoutIndex = (LinearLayout) findViewById(R.id.layout);
        // The value is in ARGB form with alpha 00, so the bar is transparent until touched.
        layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
        listView = (ListView) findViewById(R.id.listView);
        tv_show = (TextView) findViewById(R.id.tv);
        tv_show.setVisibility(View.GONE);
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        commitRl = (RelativeLayout) findViewById(R.id.commit_rl);
        gpsTv = (TextView) findViewById(R.id.sel_city_gpscity_tv);
        selCity = MyApplication.pref.getString("UserInfo_SelCity", "");
        ContentUtil.makeLog("当前城市", selCity);
        // Shows the stored located city, or the fallback text when none is stored.
        String city = MyApplication.pref.getString("location_city", "无法定位");
        gpsTv.setText(city);
        setListeners();
    }

    private void setListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Leaves exactly one row checked: the row whose id matches, all others cleared.
                for (int i = 0; i < showlist.size(); i++)
                {
                    if (i == id)
                    {
                        showlist.get((int) id).setIsCheck(true);
                    }
                    else
                    {
                        showlist.get(i).setIsCheck(false);
                    }
                }
                // The tapped city becomes the one commit will save.
                selCity = showlist.get((int) id).getCityname();

                adapter.notifyDateChange(showlist);
            }
        });


        backRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();

            }
        });
        commitRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Null or empty means no saved and no tapped city, so only a toast appears.
                if(selCity!=null&&selCity.length()>0)
                {
                    MyApplication.pref.edit().putString("UserInfo_SelCity", selCity).commit();
                    // Cleared both in memory and in pref, so the flag reads false in this run and
                    // the next.
                    MyApplication.isFirstStart = false;
                    MyApplication.pref.edit().putBoolean("isFirstStart", false).commit();
                    // "selAdress" only sets isNeedUpdata and returns to the caller; "home" sets it
                    // and opens HomeActivity; any other tag opens HomeActivity without setting it.
                    if ("selAdress".equals(from))
                    {
                        MyApplication.isNeedUpdata = true;
                        finish();
                    }
                    else if ("home".equals(from))
                    {
                        MyApplication.isNeedUpdata = true;
                        Intent intent = new Intent(SelCityActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();

                    }
                    else
                    {
                        Intent intent = new Intent(SelCityActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else
                {
                    ContentUtil.makeToast(SelCityActivity.this,"请选择所在城市");
                }


            }
        });
    }

    @Override
    protected void initialized()
    {
        // The callback runs when the request finishes, so the list and the letter map stay empty
        // until then.
        new GetCityListModel(this).commit(new GetCityListModel.GetCityListScuccessCallBack()
        {
            @Override
            public void isSuccess(final ArrayList<CityBean> resultList)
            {
                // A failed or refused request gives null: the list stays as it is.
                if (resultList == null)
                {
                    return;
                }
                showlist = resultList;
                ArrayList<String> list1 = new ArrayList<String>();
                // Collects distinct first letters in order of first appearance, so the bar follows
                // the list's own order, not the alphabet.
                for (CityBean bean : resultList)
                {
                    if (!list1.contains(bean.getFirstletter()))
                    {
                        list1.add(bean.getFirstletter());
                        ContentUtil.makeLog("字母", bean.getFirstletter());
                    }
                }

                ContentUtil.makeLog("筛选后", list1.size() + "");

                indexStr = list1.toArray(new String[list1.size()]);
                // A bar already built from the default letters is rebuilt from the loaded ones.
                if (flag)
                {
                    layoutIndex.removeAllViews();
                    getIndexView();
                }

                // Example: cities at positions 0 and 1 starting with "B" and one at 2 with "C"
                // give B→0 and C→2; only the first match per letter is kept.
                selector = new HashMap<String, Integer>();

                for (int j = 0; j < indexStr.length; j++)
                {
                    for (int i = 0; i < resultList.size(); i++)
                    {
                        if (resultList.get(i).getFirstletter().equals(indexStr[j]))
                        {
                            if (!selector.containsKey(indexStr[j]))
                            {
                                selector.put(indexStr[j], i);
                            }
                        }
                    }
                }

                // A new adapter per load; the item click listener reaches it through the field.
                adapter = new CityListAdapter(SelCityActivity.this,resultList);

                listView.setAdapter(adapter);
                hotCityList.clear();
            }
        });



    }

    /**
     * Adds one TextView per entry of indexStr to layoutIndex; callers clear the layout first when
     * rebuilding, or letters would repeat.
     */
    public void getIndexView()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);

        ContentUtil.makeLog("字母长度", indexStr.length + "");
        for (int i = 0; i < indexStr.length; i++)
        {

            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setText(indexStr[i]);
            tv.setTextColor(Color.parseColor("#7a67ee"));
            tv.setPadding(10, 0, 10, 0);
            layoutIndex.addView(tv);
            // Set on the container, not on each letter, so the last call is the one that stays.
            layoutIndex.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    float y = event.getY();
                    int layoutHeight = layoutIndex.getHeight();

                    // The letters sit centred vertically, so room is the blank gap above them.
                    // Example: a 1200 px bar with 10 letters of 60 px gives room = (1200 - 600) /
                    // 2 = 300, and a touch at y = 430 gives (430 - 300) / 60 = 2.16, index 2.
                    int room = (layoutHeight - (height * indexStr.length)) / 2;
                    float i = (y - room) / height;
                    // The cast truncates toward zero, so a touch less than one row above the
                    // letters still gives index 0.
                    int index = (int) i;
                    if (index > -1 && index < indexStr.length)
                    {
                        String key = indexStr[index];
                        // selector stays null until the city list has loaded
                        if (selector != null && selector.containsKey(key))
                        {
                            int pos = selector.get(key);
                            // Header rows sit before the data rows, so the target position is
                            // shifted by their count.
                            if (listView.getHeaderViewsCount() > 0)
                            {
                                listView.setSelectionFromTop(listView.getHeaderViewsCount() + pos ,0);
                            }
                            else
                            {
                                listView.setSelectionFromTop(pos, 0);
                            }
                            tv_show.setVisibility(View.VISIBLE);
                            tv_show.setText(indexStr[index]);
                        }
                    }

                    // Down greys the bar and up restores transparency and hides the letter popup;
                    // the index lookup above runs on every event, so dragging keeps scrolling.
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            layoutIndex.setBackgroundColor(Color.parseColor("#606060"));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
                            tv_show.setVisibility(View.GONE);
                            break;
                    }
                    // Consuming the down event keeps the move and up events coming to this
                    // listener.
                    return true;
                }
            });

        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Builds the bar once at the first focus change, when the layout has a measured height for
        // the touch maths.
        if (flag == false)
        {
            getIndexView();
            flag = true;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }


}
