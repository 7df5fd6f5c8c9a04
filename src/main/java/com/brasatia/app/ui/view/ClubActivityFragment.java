/*
 * Presents eight tappable entries and, on a tap, opens a list screen for a hard-coded category.
 * Two entries build an ActivityAssort and go to switchToActivity, which adds a
 * ClubActivityListFragment under tag tab5. The other six build a NewsAssort and go to
 * switchtoNewList, which adds a MyNewsListFragment under tag tab6. Both methods put the category
 * in the arguments under "info", push the transaction onto the back stack, and record the new
 * fragment and tag in main and in the hosting MainActivity.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.app.R;
import com.brasatia.app.bean.ActivityAssort;
import com.brasatia.app.bean.NewsAssort;
import com.brasatia.app.popmenu.PopMenuForClub;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.view.base.BaseMainFragment;

public class ClubActivityFragment extends BaseMainFragment implements View.OnClickListener{

    public static final String TAG = ClubActivityFragment.class.getSimpleName();



    View recruit;//车主活动招募
    View his; //车主活动回顾

    View car; //爱车世界
    View life; //敢爱生活
    View csr; //车企CSR
    View brand; //品牌文化
    View carpatter; //热门车型
    View news ; //新闻热点


    public ActivityAssort currentItem;

    FragmentManager fragmentManager;


    private PopMenuForClub popMenuForClub;
    private int orders = 1;
    private int conds = 2;

    private static final String CACHE_KEY_PREFIX = "activity_asorrt_list_";
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the layout's root element are not applied
        // from any parent.
        View v = inflater.inflate(R.layout.found_fragment,null);
        recruit = v.findViewById(R.id.activity_recruit);
        // Every entry shares this fragment as its click listener, and onClick tells them apart by
        // view id.
        recruit.setOnClickListener(this);

        his = v.findViewById(R.id.activity_his);
        his.setOnClickListener(this);

        car = v.findViewById(R.id.find_car);
        car.setOnClickListener(this);

        life = v.findViewById(R.id.find_life);
        life.setOnClickListener(this);

        csr = v.findViewById(R.id.find_csr);
        csr.setOnClickListener(this);

        brand = v.findViewById(R.id.find_brand);
        brand.setOnClickListener(this);

        carpatter = v.findViewById(R.id.find_carpattern);//热门车型
        carpatter.setOnClickListener(this);

        news = v.findViewById(R.id.find_news);
        news.setOnClickListener(this);

        fragmentManager = getActivity().getSupportFragmentManager();


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View v) {

        int id =  v.getId();
        // Both holders are created on every click, though each case fills only one; the id strings
        // pass through unchanged as category ids.
        ActivityAssort aa = new ActivityAssort();
        NewsAssort na = new NewsAssort();
        switch (id)
        {
           // Activity entries lead to the tab5 list and news entries to the tab6 list; an unknown
           // id does nothing.
           case R.id.activity_recruit:
               aa.setAct_cate_id("203");//招募
               aa.setAct_cate_name("车主活动招募");
               switchToActivity(aa);
               break;
            case R.id.activity_his:
                aa.setAct_cate_id("202");
                aa.setAct_cate_name("车主活动回顾");
                switchToActivity(aa);
                break;
            case R.id.find_brand:
                na.setCate_id("102");
                na.setCate_name("品牌文化");
                switchtoNewList(na);
                break;
            case R.id.find_car:
                na.setCate_id("105");
                na.setCate_name("爱车世界");
                switchtoNewList(na);
                break;
            case R.id.find_life:
                na.setCate_id("204");
                na.setCate_name("敢爱生活");
                switchtoNewList(na);
                break;
            case R.id.find_news:

                na.setCate_id("101");
                na.setCate_name("新闻热点");
                switchtoNewList(na);
                break;
            case R.id.find_carpattern:
                na.setCate_id("103");
                na.setCate_name("热门车型");
                switchtoNewList(na);
                break;
            case R.id.find_csr:
                na.setCate_id("104");
                na.setCate_name("车企CSR");
                switchtoNewList(na);
                break;
            default:
                break;
        }
    }


    /**
     * 切换至活动招募，回顾
     */
    public void switchToActivity(ActivityAssort aa) {


        // Uses the base class's context, which must be a FragmentActivity, to reach the fragment
        // manager.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle b = new Bundle();
        b.putSerializable("info",aa);
        String currentTag;
        Fragment fragment = fm.findFragmentByTag("tab5");
        // Whether or not a tab5 fragment already exists, a new ClubActivityListFragment is added
        // to content_frame under that tag, alongside any earlier one.
        if(fragment == null){
            fragment = new ClubActivityListFragment();
            ft.add(R.id.content_frame,fragment,"tab5");
        }else{
            fragment = new ClubActivityListFragment();
            ft.add(R.id.content_frame,fragment,"tab5");
        }
        ((BaseMainFragment)fragment).main = main;
        b.putSerializable("info",aa);
        // Arguments are set before commit, while the new fragment is not yet attached.
        fragment.setArguments(b);
        currentTag="tab5";
        ((MainActivity) getActivity()).currentTag = "tab5";
        // Back-stacking the transaction lets the back key undo this add.
        ft.addToBackStack("");
        ft.show(fragment);
        ft.commit();
        // Passes the tab5 tag and the chosen category name to refreshHeaderBtn.
        refreshHeaderBtn(currentTag, aa.getAct_cate_name());

        main.previousFragment = fragment;
        main.currentTabTag = "tab5";
    }


    /**
     * 切换至车型等列表fragment
     */
    public void switchtoNewList(NewsAssort na) {


        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle b = new Bundle();
        b.putSerializable("info",na);
        String currentTag;
        // Follows the same pattern as switchToActivity, with tag tab6 and MyNewsListFragment; here
        // the header is refreshed before the transaction commits.
        Fragment fragment = fm.findFragmentByTag("tab6");
        if(fragment == null){
            fragment = new MyNewsListFragment();
            ft.add(R.id.content_frame,fragment,"tab6");
        }else{
            fragment = new MyNewsListFragment();
            ft.add(R.id.content_frame,fragment,"tab6");
        }
        ((BaseMainFragment)fragment).main = main;
        currentTag="tab6";
        refreshHeaderBtn(currentTag, na.getCate_name());
        b.putSerializable("info", na);
        fragment.setArguments(b);
        ft.show(fragment);
        ((MainActivity) getActivity()).currentTag = "tab6";
        ft.addToBackStack("");
        ft.commit();

        main.previousFragment = fragment;
        main.currentTabTag = "tab6";
    }
}
