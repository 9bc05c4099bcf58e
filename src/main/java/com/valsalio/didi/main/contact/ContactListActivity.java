/*
 * Shows a sample contact list with an alphabet index bar. fillList adds fixed Contacts, onCreate
 * sorts them by their comparison rule, and a touch on the index bar scrolls to the first contact
 * whose first letter matches. The touched letter is shown in tv_text and hidden again 500 ms after
 * the last touch, using the shared handler and the isScale flag. initView also writes a sample map
 * list through ListDataSave, reads it back and prints each entry.
 */
package com.valsalio.didi.main.contact;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.coorchice.library.utils.LogUtils;
import com.valsalio.didi.R;
import com.valsalio.didi.utils.ListDataSave;
import com.valsalio.didi.view.MyQuickIndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//好友列表
public class ContactListActivity extends AppCompatActivity {

    private ListView listView;
    private MyQuickIndexBar my_quick_index_bar;
    private TextView tv_text;
    private ArrayList<Contacts> contactsArrayList = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * True while tv_text is showing a letter; cleared by the delayed hide task.
     */
    private boolean isScale = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // initView must run first because the listeners below use the views it looks up.
        initView();
        fillList();

        // Sorting after fillList puts every "#" contact after the lettered ones, so the index-bar
        // loop below lands on the first contact of each letter.
        Collections.sort(contactsArrayList);  // 对数据源进行排序

        View  headerView = LayoutInflater.from(this).inflate(R.layout.contact_header, null);
        headerView.findViewById(R.id.llNewFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("========");
            }
        });
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("====position===="+position);
            }
        });

        my_quick_index_bar.setOnTouchIndexListener(new MyQuickIndexBar.onTouchIndexListener() {
            @Override
            public void onTouchIndex(String word) {
                // Linear scan from the top; the break keeps the earliest match. A letter with no
                // contact leaves the list where it is but still shows the letter.
                for (int i = 0; i < contactsArrayList.size(); i++) {
                    if (word.equalsIgnoreCase(contactsArrayList.get(i).getFirstLetter())) {
                        listView.setSelection(i); // 选中，指定位置的条目
                        break;
                    }
                }

                showCurrentWord(word);
            }
        });
        tv_text.setVisibility(View.GONE);


    }

    /**
     * 显示当前字母
     *
     * @param word 字母
     */
    private void showCurrentWord(String word) {
        tv_text.setText(word);

        // The flag skips the visibility call while a letter is already on screen.
        if (!isScale) {
            isScale = true;
            tv_text.setVisibility(View.VISIBLE);
        }

        // 500毫秒后隐藏当前字母，再次触摸时重新计时
        handler.removeCallbacksAndMessages(null);  // 清空消息队列
        // For touches at 0 ms and 300 ms, the first pending hide is dropped and the letter
        // disappears at 800 ms rather than 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_text.setVisibility(View.GONE);
                isScale = false;
            }
        }, 500);
    }

    private void initView() {
        my_quick_index_bar = (MyQuickIndexBar) findViewById(com.didi.message.R.id.my_quick_index_bar);
        listView = (ListView) findViewById(com.didi.message.R.id.listview);
        tv_text = (TextView) findViewById(com.didi.message.R.id.tv_text);

//        测试ListDataSave用的
        List<Map<String, String>> mapList=new ArrayList<>();
        // HashMap keeps no key order, so the printed order of "a" to "f" need not match the order
        // of the put calls.
        Map<String, String> cateMap = new HashMap<>();
        cateMap.put("b", "1");
        cateMap.put("a", "3");
        cateMap.put("c", "6");
        cateMap.put("d", "8");
        cateMap.put("e", "9");
        cateMap.put("f", "3");
        mapList.add(cateMap);

        Iterator it = cateMap.keySet().iterator();
        while (it.hasNext()) {//获取键
            String key = (String) it.next();
            String value = cateMap.get(key);//获取值
            System.out.println(key + "=====  " + value);
        }


        // The list is stored under "private_key" and read straight back as raw Map objects, so the
        // String casts below depend on what ListDataSave restores.
        ListDataSave.setDataList(this, "private_key", mapList);

        List<Map> savedMapList = ListDataSave.getDataList(this, "private_key", Map.class);
        Map<String,String> map= savedMapList.get(0);
        Iterator savedKeys= map.keySet().iterator();
        while (savedKeys.hasNext()) {//获取键
            String key = (String) savedKeys.next();
            String value = map.get(key);//获取值
            System.out.println(key + "=====  " + value);
        }
    }


    // 填充数据集合
    private void fillList() {

        // Names are added unsorted; onCreate sorts them afterwards.
        contactsArrayList.add(new Contacts("路飞"));
        contactsArrayList.add(new Contacts("路飞1"));


        contactsArrayList.add(new Contacts("索隆"));
        contactsArrayList.add(new Contacts("索隆1"));
        contactsArrayList.add(new Contacts("娜美"));
        contactsArrayList.add(new Contacts("娜娜"));
        contactsArrayList.add(new Contacts("艾斯"));

    }
}
