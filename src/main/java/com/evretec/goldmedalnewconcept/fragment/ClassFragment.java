/*
 * Builds the grade-choosing screen: a cycling banner fed with four remote image addresses, and a
 * gallery of four local pictures with reflections. Tapping a gallery picture swaps the
 * center_layout container to a ClassSecondFragment for that grade and puts the swap on the back
 * stack. The gallery position indexes three parallel arrays: imageIds, gradeids and gradeNames.
 * When the view is built, "ClassFragment" is stored through SPUtils under the key currentfragment.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.gallery.GalleryFlow;
import com.evretec.goldmedalnewconcept.gallery.ImageAdapter;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.view.ImageCycleView;

import java.util.ArrayList;

/**
 * 类别Fragment
 */
public class ClassFragment extends BaseFragment {
    private static final String TAG = "ClassFragment";
    private Activity mActivity;
    private ImageCycleView words_arl;
    private ArrayList<String> mData;
    
    /**
     * Index i here and in gradeNames and imageIds all describe the same grade, so the three arrays
     * must keep equal length and order. A gallery position past the end of either grade array
     * throws ArrayIndexOutOfBoundsException in the click handler.
     */
    int[] gradeids = { 3001, 3002, 3003, 3004 };
    String[] gradeNames = { "第一级", "第二级", "第三级", "第四级" };

    public static ClassFragment newInstance() {
        ClassFragment categoryFragment = new ClassFragment();
        return categoryFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Gallery pictures in display order; position 0 is the grade with id 3001.
     */
    private Integer[] imageIds = {
            R.drawable.class01, R.drawable.class02, R.drawable.class03,
            R.drawable.class04
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grammar,
                container, false);

        // This runs on every view creation, including when the fragment returns from the back
        // stack, so the stored key names the screen that was last built.
        SPUtils.put(getActivity(), "currentfragment", "ClassFragment");
        words_arl = (ImageCycleView) view.findViewById(R.id.words_arl);
        // getData builds a new four-entry list on each call, so the banner always gets exactly
        // those four addresses in that order.
        words_arl.setImageResources(getData(), mAdCycleViewListener);

        ImageAdapter adapter = new ImageAdapter(getActivity(), imageIds);

        // The reflections are made before the adapter is attached, so the gallery's first layout
        // already shows them.
        adapter.createReflectedImages();// 创建倒影效果

        GalleryFlow galleryFlow = (GalleryFlow) view.findViewById(R.id.Gallery01);
        galleryFlow.setFadingEdgeLength(100);
        // A negative spacing makes neighbouring pictures overlap by 50 pixels instead of leaving a
        // gap.
        galleryFlow.setSpacing(-50); // 图片之间的间距

        galleryFlow.setAdapter(adapter);
        galleryFlow.setSelection(0);// 设置默认选中第一张图片
        galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ClassSecondFragment gf = new ClassSecondFragment();

                Bundle args = new Bundle();
                // The gallery position picks the grade; tapping the third picture (position 2)
                // sends GRADE_ID 3003 and GRADE_NAME "第三级".
                args.putInt("GRADE_ID", gradeids[position]);
                args.putString("GRADE_NAME", gradeNames[position]);
                gf.setArguments(args);

                // Because of addToBackStack, Back pops this replace and shows the grade list
                // again, which rebuilds its view through onCreateView.
                ft.replace(R.id.center_layout, gf);
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
        }
    };

    /**
     * mData is replaced on each call rather than appended to, so repeated calls never duplicate
     * banners.
     */
    public ArrayList<String> getData() {
        mData = new ArrayList<String>();
        mData.add(
                "http://203.0.113.10:8080/WebRes/AppRes/AppClass/WordLearning/Banner/banner-01.jpg");
        mData.add(
                "http://203.0.113.10:8080/WebRes/AppRes/AppClass/WordLearning/Banner/banner-02.jpg");
        mData.add(
                "http://203.0.113.10:8080/WebRes/AppRes/AppClass/WordLearning/Banner/banner-03.jpg");
        mData.add(
                "http://203.0.113.10:8080/WebRes/AppRes/AppClass/WordLearning/Banner/banner-04.jpg");
        return mData;
    }
}
