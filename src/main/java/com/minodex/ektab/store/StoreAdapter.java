/*
 * Builds the store home list. Row 0 is a banner carousel, and each later row shows a category
 * name, a see-all link and up to four book cells. getView picks the row's category and hides
 * unused cells or rows by tablet or phone layout. It then wires a listener for each cell, purchase
 * button and see-all label, and fills the cells through bindBookRow. The listeners share adapter
 * fields: each sets currentCategory before calling openBook, which reads it. The constructor also
 * loads purchased books and owned book ids from the local database.
 */
package com.minodex.ektab.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.myViewpager.CircleFlowIndicator;
import com.minodex.ektab.myViewpager.ViewFlow;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.ImageLoader;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreAdapter extends BaseAdapter {

    /**
     * Set by CategoryClickListener just before it sends a screen view.
     */
    Tracker tracker;
    /**
     * Row r of the list shows categories.get(r - 1); the constructor replaces this list with the
     * one passed in.
     */
    ArrayList categories = new ArrayList();
    private ArrayList banners = new ArrayList();
    /**
     * Shared scratch value. getView sets it for the row being built, so by click time it points at
     * the last row built; every listener therefore sets it again before openBook.
     */
    BookSection currentCategory;
    BookBean currentBook;
    ArrayList storedBooks;
    /**
     * Read by ImageHandler; its title holds the banner image URL used as the cache key.
     */
    BookSummary currentBanner;
    ArrayList userBookIds;
    int selectedPosition = 0;
    LayoutInflater inflater;
    BookDao bookStore;
    ImageView background;

    Button topLeftButton, topRightButton, bottomLeftButton, bottomRightButton;
    RelativeLayout topLeftCell, topRightCell, bottomLeftCell, bottomRightCell;

    CircleFlowIndicator bannerIndicator;
    private ViewFlow bannerFlow;
    /**
     * Static so the listeners can reach the activity; each new adapter overwrites it for all of
     * them.
     */
    static Context context;

    /**
     * Parallel view-id arrays, one entry per cell in the order top-left, top-right, bottom-left,
     * bottom-right; index i in every array belongs to book i.
     */
    int[] purchaseIds, authorIds, titleIds, ratingIds, cellIds, thumbIds;

    ImageLoader imageLoader;

    /**
     * Created during construction, so its messages run on the Looper of the thread that builds the
     * adapter.
     */
    Handler imageHandler = new ImageHandler(this);

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout: large and xlarge screens count as tablets, while
        // small and normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public StoreAdapter(Context context, ArrayList pics, ArrayList cat) {
        super();
        this.banners = pics;
        this.categories = cat;
        storedBooks = new ArrayList();
        userBookIds = new ArrayList();
        purchaseIds = new int[]{R.id.topleftpurchase, R.id.toprightpurchase, R.id.bottomleftpurchase, R.id.bottomrightpurchase};
        authorIds = new int[]{R.id.topleftauthor, R.id.toprightauthor, R.id.bottomleftauthor, R.id.bottomrightauthor};
        titleIds = new int[]{R.id.toplefttitle, R.id.toprighttitle, R.id.bottomlefttitle, R.id.bottomrighttitle};
        ratingIds = new int[]{R.id.topleftrating, R.id.toprightrating, R.id.bottomleftrating, R.id.bottomrightrating};
        cellIds = new int[]{R.id.topleft, R.id.topright, R.id.bottomleft, R.id.bottomright};
        thumbIds = new int[]{R.id.topleftbookthump, R.id.toprightbookthump, R.id.bottomleftbookthump, R.id.bottomrightbookthump};


        // Assigned first because loadUserBookIds, called below, reads the static context rather
        // than the parameter.
        StoreAdapter.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
        bookStore = new BookDao();
        storedBooks = bookStore.getPurchasedBooks(context);
        loadUserBookIds();

    }

    /**
     * Reads the user_books_info JSON arrays stored for the saved UserId (0 when unset) and adds
     * each book id to userBookIds, skipping ids already present across all rows. Each row must be
     * a JSON array of objects with an id. A bad row throws, which is printed and ends the loop,
     * keeping the ids added so far.
     */
    public void loadUserBookIds() {

        SharedPreferences prefs = AelUtils.getPrefs(context);
        int userId = prefs.getInt("UserId", 0);

        DatabaseHelper dbhelper = new DatabaseHelper(context);
        SQLiteDatabase database = dbhelper.getReadableDatabase();

        try {
            Cursor userBookQuery = database.rawQuery("SELECT user_books_info FROM userinfo WHERE user_id =" + userId, null);

            // With no rows the loop is skipped and userBookIds stays as it was.
            if (userBookQuery.getCount() > 0) {
                ArrayList storeBookResult = new ArrayList();
                userBookQuery.moveToFirst();
                JSONObject storedBook;
                do {
                    String booksText = userBookQuery.getString(0);
                    JSONArray userBooks = new JSONArray(booksText);
                    Log.i("GetBooks", "GetBooks CAlled  " + booksText);
                    for (int i = 0; i < userBooks.length(); i++) {
                        storedBook = userBooks.getJSONObject(i);

                        if (!userBookIds.contains(storedBook.getString("id")))
                            userBookIds.add(storedBook.getString("id"));
                    }

                } while (userBookQuery.moveToNext());
            }

            userBookQuery.close();

            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens Bookview for the book at index in currentCategory, so the caller must set
     * currentCategory first. The product id comes from title, where parsing stored the JSON id. An
     * index past the end is caught and logged, and nothing opens.
     */
    public void openBook(int index) {
        try {
            Log.i("fff", "bbb==> " + index);
            ArrayList currentBooksList = currentCategory.getBooks();
            BookBean bookSelected = (BookBean) currentBooksList.get(index);
              String productId = bookSelected.getTitle();
               Intent in = new Intent(context, Bookview.class);
            in.putExtra("id", productId);
              context.startActivity(in);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the cells of parent from currentCategory's books; position serves only for logging,
     * and 99 skips binding. Only the first four books are shown, one per cell of the id arrays.
     */
    public void bindBookRow(View parent, int position) {
        Button purchaseButton;
        TextView authorLabel, titleLabel, ratingLabel;
        ImageView thumbImage;
        System.out.println("book"+categories.get(position));

        ArrayList currentBooksList = currentCategory.getBooks();
        System.out.println("test =====lent"+currentBooksList.size());

        if (position != 99) {

            // Bound by both the book count and the four cells: 6 books fill all 4 cells, while 2
            // books fill only top-left and top-right.
            for (int i = 0; i < currentBooksList.size() && i < purchaseIds.length; i++) {
                currentBook = (BookBean) currentBooksList.get(i);

                purchaseButton = (Button) parent.findViewById(purchaseIds[i]);

                purchaseButton.setTextColor(Color.WHITE);
                // Fields hold swapped values set by StoreFragment: description holds the price,
                // author the thumbnail URL, price the author name, and id the title.
                purchaseButton.setText("$ " + currentBook.getDescription());               

                authorLabel = (TextView) parent.findViewById(authorIds[i]);

                authorLabel.setSingleLine(true);

                titleLabel = (TextView) parent.findViewById(titleIds[i]);
                titleLabel.setSingleLine(true);

                ratingLabel = (TextView) parent.findViewById(ratingIds[i]);
                thumbImage = (ImageView) parent.findViewById(thumbIds[i]);
                titleLabel.setTypeface(Typeface.DEFAULT_BOLD);
                titleLabel.setTextColor(Color.parseColor("#979faa"));
                authorLabel.setTextColor(Color.parseColor("#979faa"));
                // The thumbnail URL is read from author, matching how StoreFragment stored it.
                imageLoader.displayImage(currentBook.getAuthor(), thumbImage);

                // An empty author or title string leaves the layout's default text in that label.
                if (currentBook.getPrice().length() > 0)
                    authorLabel.setText(currentBook.getPrice());

                if (currentBook.getId().length() > 0)
                    titleLabel.setText(currentBook.getId());
            }

        }
    }

    @Override
    public int getCount() {
        Log.i("bb", "" + categories.size());
        // one extra row for the banner on top
        return categories.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        // Records only the last position passed in, so it follows layout order rather than the
        // user's selection.
        selectedPosition = position;
        if (position == 0) {

            rowView = inflater.inflate(R.layout.toplay, null);
            bannerFlow = (ViewFlow) rowView.findViewById(R.id.viewflow);
            bannerIndicator = (CircleFlowIndicator) rowView.findViewById(R.id.viewflowindic);
            // With no banners the carousel and its dots are hidden, but row 0 is still counted, so
            // category rows keep their minus-one offset.
            if (banners.size() > 0) {
                BannerAdapter aBanner = new BannerAdapter(this, context, banners);
                bannerFlow.setAdapter(aBanner);
                bannerFlow.setFlowIndicator(bannerIndicator);
            } else {
                bannerFlow.setVisibility(View.GONE);
                bannerIndicator.setVisibility(View.GONE);
            }
        } else {

            TextView categoryName, seeAllLabel;

            rowView = inflater.inflate(R.layout.store_list_item, null);
            categoryName = (TextView) rowView.findViewById(R.id.category_name);
            seeAllLabel = (TextView) rowView.findViewById(R.id.seemore);

            topLeftCell = (RelativeLayout) rowView.findViewById(R.id.topleft);
            topRightCell = (RelativeLayout) rowView.findViewById(R.id.topright);
            bottomLeftCell = (RelativeLayout) rowView.findViewById(R.id.bottomleft);
            bottomRightCell = (RelativeLayout) rowView.findViewById(R.id.bottomright);

            topLeftButton = (Button) rowView.findViewById(R.id.topleftpurchase);
            topRightButton = (Button) rowView.findViewById(R.id.toprightpurchase);
            bottomLeftButton = (Button) rowView.findViewById(R.id.bottomleftpurchase);
            bottomRightButton = (Button) rowView.findViewById(R.id.bottomrightpurchase);

            // set all the cells to visible
            bottomLeftCell.setVisibility(View.VISIBLE);
            bottomRightCell.setVisibility(View.VISIBLE);
            topRightCell.setVisibility(View.VISIBLE);
            topLeftCell.setVisibility(View.VISIBLE);

            // Row 1 maps to category 0.
            currentCategory = (BookSection) categories.get(position - 1);

            if (AppConfig.getLanguage().equalsIgnoreCase("en")) {
                categoryName.setText(currentCategory.sectionTitle);
            } else if (AppConfig.getLanguage().equalsIgnoreCase("ar")) {
                categoryName.setText(currentCategory.sectionArabicTitle);
            }

            categoryName.setTextColor(Color.BLACK);
            seeAllLabel.setTextColor(Color.BLACK);

            ArrayList currentBooksList = currentCategory.getBooks();


            // Tablet layout hides cells one by one. With 1 book the bottom cells go, and top-right
            // turns INVISIBLE so its space is kept. With 3 books only bottom-right is blanked.
            // With 0 or 4 or more books nothing is hidden.
            if (isTablet(context)) {
                if (currentBooksList.size() == 1) {
                    bottomLeftCell.setVisibility(View.GONE);
                    bottomRightCell.setVisibility(View.GONE);
                    topRightCell.setVisibility(View.INVISIBLE);
                } else if (currentBooksList.size() == 2) {
                    bottomLeftCell.setVisibility(View.GONE);
                    bottomRightCell.setVisibility(View.GONE);
                } else if (currentBooksList.size() == 3) {
                    bottomRightCell.setVisibility(View.INVISIBLE);
                }
            } else {

                // Phone layout uses one table row per book, so rows past the book count are
                // removed; for example, 2 books hide row3 and row4.
                TableRow row2, row3, row4, row1;

                row1 = (TableRow) rowView.findViewById(R.id.row1);
                row2 = (TableRow) rowView.findViewById(R.id.row2);
                row3 = (TableRow) rowView.findViewById(R.id.row3);
                row4 = (TableRow) rowView.findViewById(R.id.row4);

                if (currentBooksList.size() == 1) {
                    row2.setVisibility(View.GONE);
                    row3.setVisibility(View.GONE);
                    row4.setVisibility(View.GONE);
                } else if (currentBooksList.size() == 2) {
                    row3.setVisibility(View.GONE);
                    row4.setVisibility(View.GONE);
                } else if (currentBooksList.size() == 3) {
                    row4.setVisibility(View.GONE);
                }

            }

            // Each listener captures the list position, not the category index, and subtracts 1
            // itself.
            topLeftCell.setOnClickListener(new TopLeftBookListener(this, position));
            topRightCell.setOnClickListener(new TopRightBookListener(this, position));
            bottomLeftCell.setOnClickListener(new BottomLeftBookListener(this, position));
            bottomRightCell.setOnClickListener(new BottomRightBookListener(this, position));

            // Purchase buttons also open a book; TopLeftPurchaseListener, for one, calls
            // openBook(0) just as its cell does.
            topLeftButton.setOnClickListener(new TopLeftPurchaseListener(this, position));
            topRightButton.setOnClickListener(new TopRightPurchaseListener(this, position));
            bottomLeftButton.setOnClickListener(new BottomLeftPurchaseListener(this, position));
            bottomRightButton.setOnClickListener(new BottomRightPurchaseListener(this, position));

            seeAllLabel.setOnClickListener(new CategoryClickListener(this, position));


            // bindBookRow reads currentCategory, set above for this row; the category index it
            // receives is used only for logging.
            bindBookRow(rowView, position - 1);
        }
        return rowView;
    }

}
