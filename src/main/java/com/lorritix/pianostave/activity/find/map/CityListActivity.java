/*
 * Shows a city picker: a header with the located city and twelve hot-city shortcuts sits above an
 * A-Z list of cities parsed from the bundled city_list.xml asset, and a side letter bar jumps to
 * each letter group. After the views are bound, the header is built synchronously, the XML is
 * parsed on a background thread, and uiCityList then sets the adapter on the UI thread. uiCityList
 * also restores the hot-city labels from AppSharePreference and asks HotCityService for fresh
 * ones. The service's success or error callback then updates the labels, the hotPosition table and
 * the saved cache state. Any tap ends the activity and puts the chosen list position, or a
 * located-city flag, in the result Intent.
 */
package com.lorritix.pianostave.activity.find.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.CityInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.find.map.IHotCityView;
import com.lorritix.pianostave.service.find.map.HotCityService;
import com.lorritix.pianostave.service.find.map.impl.HotCityServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.views.map.MyLetterListView;
import com.lorritix.pianostave.xml.XmlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_city_list)
public class CityListActivity extends BaseActivity implements
		View.OnClickListener, IHotCityView {

	@ViewById(R.id.overlay)
	TextView overlay; // 对话框首字母TextView
	@ViewById(R.id.cityLetterListView)
	MyLetterListView letterListView; // A-Z listview

	@ViewById(R.id.listView)
	ListView listView;

	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置

	private ListAdapter adapter; // ListView适配器

	/**
	 * Indexed by list position, not by letter: only the slots where a letter group starts are
	 * filled, and every other slot stays null.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母

	/**
	 * Filled on the background thread in initCityList; if opening or parsing the asset throws, it
	 * stays null and uiCityList is never reached.
	 */
	public List<CityInfo> cityInfos;
	
	@Extra
	String cityName;

	private View headerView;

	@Bean(HotCityServiceImpl.class)
	HotCityService hotCityService;
	
	private ArrayList<String> hotCityList=new ArrayList<String>();
	
	private ArrayList<Integer> hotCityPosition = new ArrayList<Integer>();
	
	private ArrayList<String> hotCityName = new ArrayList<String>();
	
	private TextView locaCity, shanghai, beijing, guangzhou, shenzhen,
			tianjin, chongqing, nanjing, xian, hangzhou, xiamen, wuhan, chengdou;
	
	// 当前的热门城市
	private String result = "";
	// 当前热门城市的位置
	private String position = "";
	// 本地定义热门城市的位置
	private int[] hotPosition = new int[12];
	/**
	 * Stays -1 until uiCityList reads the saved value there; 0 and 2 only trigger a fetch, 1 first
	 * restores the saved labels; cityListSuccess stores 1 and cityListError stores 2. hotPosition
	 * holds list indices whose order matches the twelve header labels.
	 */
	private int hotCityCacheState = -1;

	@Override
	@AfterViews
	public void initView()
	{
		hotCityService.init(this);
		
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		// Order matters: initHeaderView must run before initCityList so the twelve header
		// TextViews exist when uiCityList sets their text, and so the header is added before the
		// adapter is set.
		initHeaderView();
		initCityList();
	}

	@Background
	public void initCityList()
	{
		InputStream inputStream = null;
		try
		{
			// Runs off the UI thread; once parsing succeeds, uiCityList is posted to the UI
			// thread, and any exception is only printed, leaving the list empty.
			inputStream = getResources().getAssets().open("city_list.xml");
			cityInfos = XmlUtils.getFeed(inputStream);
			uiCityList();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					// Closed in finally so the asset stream is released whether or not parsing
					// succeeded.
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@UiThread
	public void uiCityList()
	{
		// The hot-city labels are restored or refreshed here before the list adapter is created
		// below.
		hotCityCacheState = AppSharePreference.getCacheHot();
		if (hotCityCacheState == 0)
		{
			initHotCity();
		}
		else if (hotCityCacheState == 1)
		{
			String cityString = AppSharePreference.getHotCity();
			if (!cityString.equals(""))
			{
				// The saved string ends with a comma, the form isHotCity builds, so the last
				// character is dropped before splitting: "a,b," gives ["a","b"].
				String[] strings = cityString.substring(0,
						cityString.length() - 1).split(",");
				// With fewer than twelve saved names the labels keep their layout text, but a
				// fetch is still requested below.
				if (strings.length >= 12)
				{
				shanghai.setText(strings[0]);
				beijing.setText(strings[1]);
				guangzhou.setText(strings[2]);
				shenzhen.setText(strings[3]);
				tianjin.setText(strings[4]);
				xian.setText(strings[5]);
				nanjing.setText(strings[6]);
				hangzhou.setText(strings[7]);
				chongqing.setText(strings[8]);
				xiamen.setText(strings[9]);
				wuhan.setText(strings[10]);
				chengdou.setText(strings[11]);

				String cityPositionString = AppSharePreference.getHotPosition();
				if (!cityString.equals(""))
				{
					String[] positionStrings = cityPositionString.substring(0,
							cityPositionString.length() - 1).split(",");
					// hotPosition is reallocated to the saved count, so its length follows the
					// saved string rather than the initial 12.
					hotPosition = new int[positionStrings.length];
					for (int i = 0; i < positionStrings.length; i++)
					{
						hotPosition[i] = Integer.parseInt(positionStrings[i]);
					}
				}
				}
				// In state 1, a fresh fetch is made only when a saved name string exists;
				// cityListSuccess then compares the reply with that cache.
				initHotCity();
			}
		}
		else if (hotCityCacheState == 2)
		{
			initHotCity();
		}
		
		// Replaced again by the ListAdapter constructor; the letter bar listener checks for null,
		// so letter touches before this point do nothing.
		alphaIndexer = new HashMap<String, Integer>();
		if (cityInfos != null) {
			adapter = new ListAdapter(this, cityInfos);
			listView.setAdapter(adapter);
		}
	}

	
	/**
	 * 初始化热门城市
	 */
	private void initHotCity() {
		hotCityService.cityList();	
	}
	
	
	/**
	 * 初始化listview头部视图
	 */
	private void initHeaderView()
	{
		headerView = LayoutInflater.from(this).inflate(R.layout.view_head_city_list, null);
		listView.addHeaderView(headerView);

		// 头部视图中的控件
		locaCity = (TextView) headerView.findViewById(R.id.locaCity);
		if(cityName!=null&&!cityName.equals(""))
		{
			locaCity.setText(cityName);
		}else
		{
			locaCity.setText("定位失败，请点击重试");
		}
		
		shanghai = (TextView) headerView.findViewById(R.id.shanghai);
		beijing = (TextView) headerView.findViewById(R.id.beijing);
		guangzhou = (TextView) headerView.findViewById(R.id.guangzhou);
		shenzhen = (TextView) headerView.findViewById(R.id.shenzhen);
		tianjin = (TextView) headerView.findViewById(R.id.tianjin);
		xian = (TextView) headerView.findViewById(R.id.xian);
		nanjing = (TextView) headerView.findViewById(R.id.nanjing);
		hangzhou = (TextView) headerView.findViewById(R.id.hangzhou);
		chongqing = (TextView) headerView.findViewById(R.id.chongqing);
		xiamen = (TextView) headerView.findViewById(R.id.xiamen);
		wuhan = (TextView) headerView.findViewById(R.id.wuhan);
		chengdou = (TextView) headerView.findViewById(R.id.chengdu);

		locaCity.setOnClickListener(this);
		shanghai.setOnClickListener(this);
		beijing.setOnClickListener(this);
		guangzhou.setOnClickListener(this);
		shenzhen.setOnClickListener(this);
		tianjin.setOnClickListener(this);
		xian.setOnClickListener(this);
		nanjing.setOnClickListener(this);
		hangzhou.setOnClickListener(this);
		chongqing.setOnClickListener(this);
		xiamen.setOnClickListener(this);
		wuhan.setOnClickListener(this);
		chengdou.setOnClickListener(this);
	}

	/**
	 * Does a linear search of cityInfos for the given id. On the first match it records the index
	 * and name, then appends both to result and position in the comma-terminated form the cache
	 * uses. Example: matches at indices 5 and then 9 leave position as "5,9,". An id that is not
	 * found adds nothing, so fewer than twelve names can come out.
	 */
	private boolean isHotCity(String cityId)
	{
		for (int n = 0; n < cityInfos.size(); n++)
		{
			CityInfo cityInfo = cityInfos.get(n);
			if (cityId.equals(cityInfo.id))
			{
				hotCityPosition.add(n);
				hotCityName.add(cityInfo.name);
				result += cityInfo.name + ",";
				position += n + ",";
				return true;
			}
		}
		return false;
	}

	@UiThread
	@Override
	public void cityListSuccess(ArrayList<String> hotCityList)
	{
		// Each returned id is looked up in turn, so the label order follows the order of the
		// service's list.
		for (int i = 0; i < hotCityList.size(); i++)
		{
			isHotCity(hotCityList.get(i));
		}

		String appHot = AppSharePreference.getHotCity();
		String appPosition = AppSharePreference.getHotPosition();

		// If nothing changed and hotCityCacheState was 1, the cached values are already on screen,
		// so nothing is redrawn. If it was 2, the built-in fallback names are replaced.
		if (appHot.equals(result) && appPosition.equals(position))
		{
			if (hotCityCacheState == 2 && hotCityName.size() >= 12)
			{
				shanghai.setText(hotCityName.get(0));
				beijing.setText(hotCityName.get(1));
				guangzhou.setText(hotCityName.get(2));
				shenzhen.setText(hotCityName.get(3));
				tianjin.setText(hotCityName.get(4));
				xian.setText(hotCityName.get(5));
				nanjing.setText(hotCityName.get(6));
				hangzhou.setText(hotCityName.get(7));
				chongqing.setText(hotCityName.get(8));
				xiamen.setText(hotCityName.get(9));
				wuhan.setText(hotCityName.get(10));
				chengdou.setText(hotCityName.get(11));
				AppSharePreference.setCacheHot(1);
				for (int n = 0; n < hotCityPosition.size(); n++)
				{
					hotPosition[n] = hotCityPosition.get(n);
				}
			}
		}
		else if (hotCityName.size() >= 12)
		{
			AppSharePreference.setHotCity(result);
			AppSharePreference.setHotPosition(position);
			shanghai.setText(hotCityName.get(0));
			beijing.setText(hotCityName.get(1));
			guangzhou.setText(hotCityName.get(2));
			shenzhen.setText(hotCityName.get(3));
			tianjin.setText(hotCityName.get(4));
			xian.setText(hotCityName.get(5));
			nanjing.setText(hotCityName.get(6));
			hangzhou.setText(hotCityName.get(7));
			chongqing.setText(hotCityName.get(8));
			xiamen.setText(hotCityName.get(9));
			wuhan.setText(hotCityName.get(10));
			chengdou.setText(hotCityName.get(11));
			AppSharePreference.setCacheHot(1);
			for (int n = 0; n < hotCityPosition.size(); n++)
			{
				hotPosition[n] = hotCityPosition.get(n);
			}
		}

	}
	
	// 城市列表出错
	@UiThread
	@Override
	public void cityListError(String error)
	{
		// Falls back to built-in names with fixed list indices and stores state 2, so the next
		// uiCityList fetches again and a later success replaces these labels.
		alertMessage(error);
		shanghai.setText("上海");
		beijing.setText("北京");
		guangzhou.setText("广州");
		shenzhen.setText("深圳");
		tianjin.setText("天津");
		xian.setText("西安");
		nanjing.setText("南京");
		hangzhou.setText("杭州");
		chongqing.setText("重庆");
		xiamen.setText("厦门");
		wuhan.setText("武汉");
		chengdou.setText("成都");
		hotPosition[0] = 250;
		hotPosition[1] = 23;
		hotPosition[2] = 92;
		hotPosition[3] = 262;
		hotPosition[4] = 288;
		hotPosition[5] = 317;
		hotPosition[6] = 209;
		hotPosition[7] = 107;
		hotPosition[8] = 49;
		hotPosition[9] = 316;
		hotPosition[10] = 307;
		hotPosition[11] = 45;
		AppSharePreference.setCacheHot(2);
		
	}
	
	// 为ListView填充数据
	private class ListAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;
		private List<CityInfo> list;

		/**
		 * Expects a list in which equal alpha values are adjacent; every index whose alpha differs
		 * from the previous entry starts a group. Example: alphas A, A, B give alphaIndexer {A=0,
		 * B=2} and sections [A, null, B].
		 */
		public ListAdapter(Context context, List<CityInfo> list)
		{
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++)
			{				
				// 当前汉语拼音首字母
				String currentStr = list.get(i).alpha;
				// 上一个汉语拼音首字母，如果不存在为空字符串
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).alpha : "";
				if (!previewStr.equals(currentStr))
				{
					String name = list.get(i).alpha;
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		public int getCount()
		{
			return list.size();
		}

		public Object getItem(int position)
		{
			return list.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Rows are recycled: the view and its holder are created once per inflated row, and later
		 * calls only rebind the holder's position and texts.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(
						R.layout.view_item_city_list, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView
						.findViewById(R.id.alpha);
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.linearLayout);

				convertView.setTag(holder);

				convertView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The holder comes from the tag rather than from the closure, so a
						// recycled row reports the position it currently shows, not the one it was
						// inflated for.
						ViewHolder holder = (ViewHolder) v.getTag();
						Intent intent = new Intent();
						// The tapped index goes back under the "position" extra, in the same index
						// space as hotPosition.
						intent.putExtra("position", holder.position);						
					    CityListActivity.this.setResult(Activity.RESULT_CANCELED, intent);
					    CityListActivity.this.finish();
					}
				});
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.position = position;
			holder.name.setText(list.get(position).name);
			
			// 当前汉语拼音首字母
			String currentStr = list.get(position).alpha;
			// 上一个汉语拼音首字母，如果不存在为空字符串
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).alpha
					: "";
			// A letter heading is shown only on the first row of each group, using the same
			// comparison as the constructor; the other rows use GONE so the heading takes no
			// space.
			if (!previewStr.equals(currentStr))
			{
				holder.alpha.setVisibility(View.VISIBLE);
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else
			{
				holder.linearLayout.setVisibility(View.GONE);
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;		
		}

		private class ViewHolder
		{
			LinearLayout linearLayout;
			TextView alpha;
			TextView name;
			int position;
		}

	}

	// 字母列表的监听
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener
	{

		public void onTouchingLetterChanged(final String s)
		{
			// 该字母首次出现的位置
			if (alphaIndexer != null && alphaIndexer.get(s) != null)
			{
				int position = alphaIndexer.get(s);
				// The header view takes the first ListView positions, so the data index is shifted
				// by getHeaderViewsCount() to land on the right row.
				listView.setSelection(position + listView.getHeaderViewsCount());
				// alphaIndexer only holds group-start indices and sections is filled exactly at
				// those indices in the same loop, so this lookup always yields the touched letter.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Each touch schedules its own hide one second later, so fast sliding keeps
				// re-showing the overlay.
				hideoverlay();
			}
		}
	}

	/**
	 * Runs on the UI thread 1000 ms after being called, and changes the overlay only when
	 * isResponseResult() returns true.
	 */
	@UiThread(delay = 1000)
	public void hideoverlay()
	{
		if (isResponseResult()) {
			overlay.setVisibility(View.GONE);
		}
	}

	private class OverlayThread implements Runnable
	{

		public void run()
		{
			overlay.setVisibility(View.GONE);
		}

	}

	private int getGBCode(char c)
	{
		byte[] array = null;
		try
		{
			array = new StringBuffer().append(c).toString().getBytes("gbk");
		} catch (UnsupportedEncodingException e)
		{
			LogUtils.outException(e);
		}
		int i;
		if (array.length == 1)
		{
			i = array[0];
		} else
		{
			int j = array[0] - 160 + 256;
			int k = array[1] - 160 + 256;
			i = j * 100 + k;
		}
		return i;
	}

	private Comparator<CityInfo> comparator = new Comparator<CityInfo>()
	{
		public int compare(CityInfo o1, CityInfo o2)
		{

			char[] llist = o1.pinyin.toCharArray();
			char[] tlist = o2.pinyin.toCharArray();
			int lCompareValue = 0;
			int tCompareValue = 0;
			for (int i = 0; i < llist.length && i < tlist.length; i++)
			{
				lCompareValue = getGBCode(llist[i]);
				tCompareValue = getGBCode(tlist[i]);

				if (lCompareValue != tCompareValue)
				{
					return lCompareValue - tCompareValue;
				}
			}

			return llist.length == tlist.length ? 0 : llist.length - tlist.length;
		}
	};

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		switch (v.getId())
		{
			case R.id.back:
			    onBackPressed();
			    break;
			// The located-city row sends back only the boolean extra "name" set to true, with no
			// position.
			case R.id.locaCity:
			    if(cityName!=null&&cityName.equals("")){
			    	
			    }
				intent.putExtra("name", true);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			    break;
			// Each hot city uses the hotPosition slot that matches its order in cityListSuccess
			// and cityListError: shanghai 0, beijing 1, guangzhou 2, shenzhen 3, tianjin 4, xian
			// 5, nanjing 6, and so on to chengdu 11. Keep these in step if the labels are
			// reordered. Every choice is returned with RESULT_CANCELED.
			case R.id.shanghai:
				intent.putExtra("position", hotPosition[0]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.beijing:
				intent.putExtra("position", hotPosition[1]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.guangzhou:
				intent.putExtra("position", hotPosition[2]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.shenzhen:
				intent.putExtra("position", hotPosition[3]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.tianjin:
				intent.putExtra("position", hotPosition[4]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.xian:
				intent.putExtra("position", hotPosition[5]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.nanjing:
				intent.putExtra("position", hotPosition[6]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.hangzhou:
				intent.putExtra("position", hotPosition[7]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.chongqing:
				intent.putExtra("position", hotPosition[8]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.xiamen:
				intent.putExtra("position", hotPosition[9]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.wuhan:
				intent.putExtra("position", hotPosition[10]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
		    case R.id.chengdu:
				intent.putExtra("position", hotPosition[11]);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			    break;
		}
	}

}
