/*
 * Shows one flashcard page of a swipeable set: the page's country id comes from indexing the
 * caller's id array with the page number, its row is read when the view is built, and its image is
 * shown. The database wrapper is opened in onCreate and closed in onDestroy, so the lookup in
 * onCreateView, which runs between them, has an open handle. Tapping the image, the hidden-name
 * label or the info area fills in the name, capital and a tappable link from the loaded country
 * and swaps the hidden label for the info layout.
 */
package com.brineria.africa.fragment;

import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.africa.R;
import com.brineria.africa.database.AfricaDatabase;
import com.brineria.africa.obj.AfricaObj;
import com.brineria.africa.util.FontUtil;
import com.brineria.africa.util.Trace;

/**
 * This fragment populates the slide with a flashcard image of an African country;
 * tapping the card reveals the country name, its capital and a link for more info
 */
public class ScreenSlidePageFragment extends Fragment {
	private static final String TAG = "ScreenSlidePageFragment.java";
    public static final String ARG_PAGE = "page";
    public static final String ARG_AFRICA_ID = "rank_id";
    
    private int mPageNumber;
    private int mAfricaId;
    /**
     * Starts as an empty object so the click handler has something to read even if the lookup
     * finds no row.
     */
    private AfricaObj africa = new AfricaObj();
    private AfricaDatabase mDbHelper;

    TextView flashcardAfricaName;
    TextView flashcardAfricaNameHidden;
    TextView flashcardAfricaCapital;
    TextView flashcardAfricaCapitalTitle;
    TextView moreInfoText;
    TextView flashcardRankUrl;
    ImageView flashcardAfricaImage;
    LinearLayout flashcardAfricaInfoLayout;
    
    public ScreenSlidePageFragment() {

    }

    /**
    * Factory method for this fragment class. Constructs a new fragment for the given page number.
    */
    public static ScreenSlidePageFragment create(int pageNumber, int[]allCards) {
    	// pageNumber must be a valid index into allCards; for page 2 of ids {7, 3, 12} the card
    	// shows country 12.
    	ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
    	int africaId = allCards[pageNumber];
        Trace.d(TAG, "Africa Id: " + africaId);
    	
    	// Values go into the arguments Bundle rather than fields so they survive the system
    	// recreating the fragment.
    	Bundle args = new Bundle();
    	args.putInt(ARG_PAGE, pageNumber);
    	args.putInt(ARG_AFRICA_ID, africaId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// getArguments() is non-null only when the fragment was built through create().
    	mPageNumber = getArguments().getInt(ARG_PAGE);
    	mAfricaId = getArguments().getInt(ARG_AFRICA_ID);    	
    	mDbHelper = new AfricaDatabase(getActivity());
		mDbHelper.open();
    }

    @Override
    public void onDestroy() {
    	mDbHelper.close();
    	super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the flashcard slide layout.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.layout_flashcard_slide, container, false);
        
		flashcardAfricaImage = rootView.findViewById(R.id.flashcard_africa_image);
		flashcardAfricaNameHidden = rootView.findViewById(R.id.flashcard_africa_name_hidden);
		flashcardAfricaName = rootView.findViewById(R.id.flashcard_africa_name);
		flashcardAfricaCapital = rootView.findViewById(R.id.flashcard_africa_capital);
		flashcardAfricaCapitalTitle = rootView.findViewById(R.id.flashcard_africa_capital_title);
		moreInfoText = rootView.findViewById(R.id.flashcard_africa_url_title);
        flashcardAfricaInfoLayout = rootView.findViewById(R.id.flashcard_africa_info_layout);
        
        // All three targets share one listener, so a tap on any of them does the same reveal.
        flashcardAfricaImage.setOnClickListener(answerClickListener);
        flashcardAfricaNameHidden.setOnClickListener(answerClickListener);
        flashcardAfricaInfoLayout.setOnClickListener(answerClickListener);

        // getCard needs the views looked up above, and setTheme styles those views afterwards.
        getCard();
        setTheme();
        
        return rootView;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    private void getCard(){
    	Trace.d(TAG,"getCard(" + mAfricaId + ")");
    	
    	Cursor c = null;
    	int id = 0;
    	String name = null;
    	String filename = null;
        String capital = null;
        String url = null;
    	    	
		// A lookup by primary key returns one row or none; with none, africa keeps its empty
		// object and the image keeps whatever the layout set.
		c = mDbHelper.getAfrica(mAfricaId);

		if(c.moveToFirst()){
			id = c.getInt(AfricaDatabase.AFRICA_KEY_ID_COLUMN);
			name = c.getString(AfricaDatabase.AFRICA_KEY_NAME_COLUMN);
			filename = c.getString(AfricaDatabase.AFRICA_KEY_FILENAME_COLUMN);
            capital = c.getString(AfricaDatabase.AFRICA_KEY_CAPITAL_COLUMN);
            url = c.getString(AfricaDatabase.AFRICA_KEY_URL_COLUMN);

            Trace.d(TAG, "url test: " + url);

            africa = new AfricaObj(id, name, filename, url);
            africa.setCapital(capital);
            flashcardAfricaImage.setImageResource(africa.getResourceId(getActivity()));
		}
		// Closed on both paths, since the fields have already been copied out.
		c.close();
    }
    
    private void setTheme(){
		// Only the four name and capital labels are styled; the link text keeps the layout's look.
		Typeface tf = FontUtil.getTypeFace(getActivity());
		flashcardAfricaName.setTypeface(tf);
		flashcardAfricaNameHidden.setTypeface(tf);
        flashcardAfricaCapital.setTypeface(tf);
        flashcardAfricaCapitalTitle.setTypeface(tf);

		int textColor = FontUtil.getTextColor();
		flashcardAfricaName.setTextColor(textColor);
		flashcardAfricaNameHidden.setTextColor(textColor);
        flashcardAfricaCapital.setTextColor(textColor);
        flashcardAfricaCapitalTitle.setTextColor(textColor);
    }

	private View.OnClickListener answerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Trace.d(TAG, "imageClickListener.onClick");

            String linkText = getActivity().getText(R.string.africa_flashcard_url).toString();

            // An HTML anchor pointing at the country's url with the localized label as its text;
            // Html.fromHtml turns it into a link span, and LinkMovementMethod makes taps on that
            // span open it.
            String url = "<a href=\"" + africa.getUrl() + "\">" + linkText + "</a> ";

            flashcardAfricaName.setText(africa.getName());
            flashcardAfricaCapital.setText(africa.getCapital());
            moreInfoText.setText(Html.fromHtml(url));
            moreInfoText.setMovementMethod(LinkMovementMethod.getInstance());

			// After the reveal the image and hidden label stop taking taps, but the info layout
			// stays clickable, so tapping it runs the same reveal again with the same values.
			flashcardAfricaNameHidden.setClickable(false);
            flashcardAfricaInfoLayout.setClickable(true);

            flashcardAfricaNameHidden.setVisibility(View.INVISIBLE);
            flashcardAfricaInfoLayout.setVisibility(View.VISIBLE);
            flashcardAfricaImage.setClickable(false);
		}
	};
}
