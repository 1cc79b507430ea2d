/*
 * Shows a city picker: a list of cities parsed from an XML asset, a header with the located city
 * and twelve quick-pick city labels, and a letter sidebar that jumps to the first city of an
 * initial. onCreate parses the list, then, according to the session's distribution state, fills
 * the quick-pick labels from saved comma-terminated name and position strings and/or asks the
 * server for them through MapRequest, whose replies go to MapDistributionListener. CityAdapter's
 * constructor builds the letter-to-position map that LetterChangeListener reads. Picking a
 * quick-pick city returns its list position as the "position" result extra, and picking the
 * located city returns the boolean extra "name".
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.request.MapRequest;
import com.lorritix.piano.model.CityInfo;
import com.lorritix.piano.util.CityXmlHandler;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.views.MyLetterListView;
import com.lorritix.pianostave.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CityListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set first in onCreate because initHeaderView and the loading toast both use it.
	 */
	Context context;
	private ListView cityListView;
	private MyLetterListView letterListView;
	/**
	 * Maps each initial to the list index of its first city; filled by the CityAdapter constructor
	 * and read by the letter sidebar.
	 */
	private HashMap<String, Integer> letterPositions;	
	/**
	 * Parallel to the city list: only the index where an initial's group starts holds that
	 * initial, and every other slot is null.
	 */
	private String[] letters;
	private CityAdapter adapter;
	private TextView overlayText;	
	/**
	 * City name passed in the "name" extra; null or empty makes the header show the
	 * location-failed prompt instead.
	 */
	private String locatedCity;
	private TextView locaCityText;
	private View headerView;	
	/**
	 * Hides the letter overlay; it is reposted on every letter change, so the overlay disappears
	 * one second after the last change.
	 */
	private HideOverlayTask hideOverlayTask;
	private Handler handler;
	private ImageView backButton;
	
	TextView cityShanghaiText;
	TextView cityBeijingText;
	TextView cityGuangzhouText;
	TextView cityShenzhenText;
	TextView cityTianjinText;
	TextView cityXianText;
	TextView cityNanjingText;
	TextView cityHangzhouText;
	TextView cityChongqingText;
	TextView cityXiamenText;
	TextView cityWuhanText;
	TextView cityChengduText;
	
	ArrayList<String> names=new ArrayList<String>();
	ArrayList<Integer> matchedPositions=new ArrayList<Integer>();
	ArrayList<String> matchedNames=new ArrayList<String>();
	String matchedNamesText="";
	String matchedPositionsText="";
	/**
	 * List indices of the twelve quick-pick cities in header order; all zero until saved positions
	 * are loaded, so an early tap returns position 0.
	 */
	int[] cityPositions=new int[12];
	/**
	 * Stays -1 until read from the session in onCreate; only the values 0, 1 and 2 lead to any
	 * loading.
	 */
	int distributionState=-1;
	private Comparator<CityInfo> cityComparator = new CityComparator(this);

	public List<CityInfo> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.activity_city_list);
		// Must be read before initHeaderView, which picks the header text from it.
		locatedCity = getIntent().getStringExtra("name");
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		cityListView = (ListView) findViewById(R.id.listView);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		overlayText = (TextView) findViewById(R.id.overlay);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterChangeListener());
		initHeaderView();
		// The XML is parsed only when no list has been assigned yet.
		if (cityList == null) {
			InputStream is = this.getClass().getResourceAsStream(
					"/assets/city_list.xml");
			// parseCityList returns null on any parser error, and in that case no adapter is
			// attached below.
			cityList = parseCityList(new InputSource(is));
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// State 0 requests with a loading toast, state 1 shows the saved labels first and then
			// refreshes, and state 2 refreshes without a toast.
			distributionState = UserSession.getInstance().getDistributionState();
			if (distributionState == 0) {
				requestMapDistribution();
			} else if (distributionState == 1) {
				String distributionName = UserSession.getInstance().getDistributionNames();
				if(!distributionName.equals("")){
					// The saved string ends with a comma, so its last character is dropped before
					// splitting; for example "A,B,...,L," yields twelve names, and at least twelve
					// are needed for the assignments below. An empty saved string skips both the
					// labels and the refresh request.
					String[] cityNames = distributionName.substring(0, distributionName.length() - 1).split(",");
					cityShanghaiText.setText(cityNames[0]);
					cityBeijingText.setText(cityNames[1]);
					cityGuangzhouText.setText(cityNames[2]);
					cityShenzhenText.setText(cityNames[3]);
					cityTianjinText.setText(cityNames[4]);
					cityXianText.setText(cityNames[5]);
					cityNanjingText.setText(cityNames[6]);
					cityHangzhouText.setText(cityNames[7]);
					cityChongqingText.setText(cityNames[8]);
					cityXiamenText.setText(cityNames[9]);
					cityWuhanText.setText(cityNames[10]);
					cityChengduText.setText(cityNames[11]);
					String distributionPosition = UserSession.getInstance().getDistributionPositions();
					if(!distributionName.equals("")){
						// Same trailing-comma format: "5,17," becomes {5, 17}; the array is
						// resized to the number of entries, and each entry must parse as an
						// integer.
						distributionPosition = distributionPosition.substring(0, distributionPosition.length() - 1);
						String[] cityPositionsString = distributionPosition.split(",");
						cityPositions = new int[cityPositionsString.length];
						for (int i = 0; i < cityPositionsString.length; i++) {
							cityPositions[i] = Integer.parseInt(cityPositionsString[i]);
						}
					}
					requestMapDistribution();
				}
			} else if (distributionState == 2) {
				requestMapDistribution();
			}
		}
		// The CityAdapter constructor replaces this map with a filled one, so the adapter has to
		// be created after this line or its entries would be wiped.
		letterPositions = new HashMap<String, Integer>();
		handler = new Handler();
		hideOverlayTask = new HideOverlayTask();
		if (cityList != null) {
			adapter = new CityAdapter(this, cityList);
			cityListView.setAdapter(adapter);
		}
	}

	@Override
	public void initView() {
	}

	private void initHeaderView() {
		this.getLayoutInflater();
		headerView = LayoutInflater.from(context).inflate(
				R.layout.city_list_head, null);
		// The header is added before onCreate sets the adapter, which older ListView versions
		// require; it takes list row 0, so city rows are offset by one.
		cityListView.addHeaderView(headerView);
		locaCityText = (TextView) headerView.findViewById(R.id.locaCity);
		if (locatedCity != null && !locatedCity.equals("")) {
			locaCityText.setText(locatedCity);
		} else {
			locaCityText.setText("定位失败，请点击重试");
		}
		cityShanghaiText=(TextView)headerView.findViewById(R.id.shanghai);
		cityBeijingText=(TextView)headerView.findViewById(R.id.beijing);
		cityGuangzhouText=(TextView)headerView.findViewById(R.id.guangzhou);
		cityShenzhenText=(TextView)headerView.findViewById(R.id.shenzhen);
		cityTianjinText=(TextView)headerView.findViewById(R.id.tianjin);
		cityXianText=(TextView)headerView.findViewById(R.id.xian);
		cityNanjingText=(TextView)headerView.findViewById(R.id.nanjing);
		cityHangzhouText=(TextView)headerView.findViewById(R.id.hangzhou);
		cityChongqingText=(TextView)headerView.findViewById(R.id.chongqing);
		cityXiamenText=(TextView)headerView.findViewById(R.id.xiamen);
		cityWuhanText=(TextView)headerView.findViewById(R.id.wuhan);
		cityChengduText=(TextView)headerView.findViewById(R.id.chengdu);
		locaCityText.setOnClickListener(this);
		cityShanghaiText.setOnClickListener(this);
		cityBeijingText.setOnClickListener(this);
		cityGuangzhouText.setOnClickListener(this);
		cityShenzhenText.setOnClickListener(this);
		cityTianjinText.setOnClickListener(this);
		cityXianText.setOnClickListener(this);
		cityNanjingText.setOnClickListener(this);
		cityHangzhouText.setOnClickListener(this);
		cityChongqingText.setOnClickListener(this);
		cityXiamenText.setOnClickListener(this);
		cityWuhanText.setOnClickListener(this);
		cityChengduText.setOnClickListener(this);
	}

	/**
	 * Shows the loading toast only in state 0, when no saved labels are on screen; any exception
	 * thrown while sending the request is swallowed.
	 */
	private void requestMapDistribution() {
		MapRequest mapRequest=new MapRequest();
		mapRequest.setListener(new MapDistributionListener(this));
		try {
			if (distributionState==0) {
				ToastUtil.showLoading(context);
			}
			mapRequest.request(AppConfig.appKey, 1, 12, "MapDistribution");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Looks up the first city whose code equals the given value. On a match it records the index
	 * and name both in the lists and in the comma-terminated strings, the same format onCreate
	 * later splits, and returns true; with no match it changes nothing and returns false.
	 */
	private boolean findCity(String name) {
		for (int i = 0; i < cityList.size(); i++) {
			CityInfo city = cityList.get(i);
			if (name.equals(city.code)) {
				matchedPositions.add(i);
				matchedNames.add(city.name);
				matchedNamesText=matchedNamesText+city.name+",";
				matchedPositionsText=matchedPositionsText+i+",";
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs a SAX parse in which CityXmlHandler collects the CityInfo entries; configuration, SAX
	 * or IO errors are printed and leave the result null.
	 */
	public List<CityInfo> parseCityList(InputSource source) {
		List<CityInfo> cityList = null;
		try {
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			SAXParser saxParser;
			saxParser = saxParserFactory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			CityXmlHandler cityXmlHandler = new CityXmlHandler();
			xmlReader.setContentHandler(cityXmlHandler);
			xmlReader.parse(source);
			cityList = cityXmlHandler.getCityList();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cityList;
	}

	/**
	 * Adapter over the parsed cities; it expects them grouped by first letter, so that each
	 * initial's cities are contiguous.
	 */
	class CityAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<CityInfo> cities;

		public CityAdapter(Context context, List<CityInfo> cities) {
			this.inflater = LayoutInflater.from(context);
			this.cities = cities;

			letterPositions = new HashMap<String, Integer>();
			// Example: first letters A, A, B give letterPositions {A=0, B=2} and letters [A, null,
			// B]. If an initial reappears after another group, its map entry is overwritten with
			// the later index.
			letters = new String[cities.size()];

			for (int i = 0; i < cities.size(); i++) {
				String currentLetter = cities.get(i).firstLetter;
				String previousLetter = i - 1 >= 0 ? cities.get(i - 1).firstLetter : "";
				if (!previousLetter.equals(currentLetter)) {
					String letter = cities.get(i).firstLetter;
					letterPositions.put(letter, i);
					letters[i] = letter;
				}
			}
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CityViewHolder holder = null;

			// Rows are recycled, so the holder caches the child views, and both visibility
			// branches below must always be applied.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_list_item, null);
				holder = new CityViewHolder();
				holder.alphaText = ((TextView) convertView
						.findViewById(R.id.alpha));
				holder.nameText = ((TextView) convertView
						.findViewById(R.id.name));
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.linearLayout);
				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}

			holder.nameText.setText(cities.get(position).name);
			String currentStr = cities.get(position).firstLetter;
			String previewStr = (position - 1) >= 0 ? cities.get(position - 1).firstLetter
					: "";
			// The letter header shows only on the first city of a group, by the same rule the
			// constructor uses; with A, A, B, rows 0 and 2 show headers.
			if (!previewStr.equals(currentStr)) {
				holder.alphaText.setVisibility(View.VISIBLE);
				holder.itemLayout.setVisibility(View.VISIBLE);
				holder.alphaText.setText(currentStr);
			} else {
				holder.itemLayout.setVisibility(View.GONE);
				holder.alphaText.setVisibility(View.GONE);
			}
			// A new listener is bound on every call, so a recycled row reports its current
			// position.
			convertView.setOnClickListener(new CityItemClickListener(this, position));

			return convertView;
		}

		private class CityViewHolder {
			TextView nameText;
			TextView alphaText;
			LinearLayout itemLayout;
		}
	}

	private class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}

	}

	private class LetterChangeListener implements MyLetterListView.OnLetterChangedListener {

		@Override
		public void onLetterChanged(String letter) {
			// Letters with no cities are ignored, leaving the list and the overlay unchanged.
			if (letterPositions.get(letter) != null) {
				int position = letterPositions.get(letter);
				// Adds the header count because the header occupies the first list row.
				cityListView.setSelection(position + cityListView.getHeaderViewsCount());
				overlayText.setText(letters[position]);
				overlayText.setVisibility(View.VISIBLE);
				// Removing the pending hide before reposting restarts the one-second delay, so the
				// overlay stays up while the finger keeps moving.
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1000);
			}
		}
	}

	/**
	 * Encodes the character in GBK; a one-byte result is returned as is, and a two-byte result is
	 * combined into one number with the first byte weighted by 100. Java bytes are signed, so the
	 * +256 terms lift bytes that read as negative.
	 */
	private int getGbkCode(char ch) {
		byte[] uniCode = null;
		try {
			uniCode = new StringBuffer().append(ch).toString()
					.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (uniCode.length == 1) {
			return uniCode[0];
		} else {
			return uniCode[1] - 160 + 256 + 100 * (uniCode[0] - 160 + 256);
		}
	}

	/**
	 * Each quick-pick label returns the cityPositions entry at its header index with result code 0
	 * and closes; the back button only triggers normal back handling.
	 */
	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.shanghai:
			data.putExtra("position", cityPositions[0]);
			setResult(0, data);
			finish();
			break;
		case R.id.beijing:
			data.putExtra("position", cityPositions[1]);
			setResult(0, data);
			finish();
			break;
		case R.id.guangzhou:
			data.putExtra("position", cityPositions[2]);
			setResult(0, data);
			finish();
			break;
		case R.id.shenzhen:
			data.putExtra("position", cityPositions[3]);
			setResult(0, data);
			finish();
			break;
		case R.id.tianjin:
			data.putExtra("position", cityPositions[4]);
			setResult(0, data);
			finish();
			break;
		case R.id.xian:
			data.putExtra("position", cityPositions[5]);
			setResult(0, data);
			finish();
			break;
		case R.id.nanjing:
			data.putExtra("position", cityPositions[6]);
			setResult(0, data);
			finish();
			break;
		case R.id.hangzhou:
			data.putExtra("position", cityPositions[7]);
			setResult(0, data);
			finish();
			break;
		case R.id.chongqing:
			data.putExtra("position", cityPositions[8]);
			setResult(0, data);
			finish();
			break;
		case R.id.xiamen:
			data.putExtra("position", cityPositions[9]);
			setResult(0, data);
			finish();
			break;
		case R.id.wuhan:
			data.putExtra("position", cityPositions[10]);
			setResult(0, data);
			finish();
			break;
		case R.id.chengdu:
			data.putExtra("position", cityPositions[11]);
			setResult(0, data);
			finish();
			break;
		case R.id.locaCity:
			if (locatedCity != null && locatedCity.equals("")) {

			}
			// The located-city tap returns a boolean flag under "name" instead of a position,
			// whatever locatedCity holds.
			data.putExtra("name", true);
			setResult(0, data);
			finish();
			break;
		default:
			break;
		}
	}
}
