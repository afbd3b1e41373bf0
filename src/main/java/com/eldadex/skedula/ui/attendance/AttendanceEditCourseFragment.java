/*
 * Lets the user edit a course's or classroom's seating chart, then save it or leave it.
 * onViewCreated starts a chain: getStudents loads and sorts the roster and requests photos, then
 * getSeatingChart sizes the grid, fills myDataList with one empty cell per position and places the
 * seated students. It also fills the unassigned list and takes a reference snapshot of the chart's
 * cell map. Taps on the list, taps on cells and the clear dialog move students between seats and
 * the list by replacing cells. The back key, Home and Done compare the live map with the snapshot
 * to decide whether to warn, PUT the chart or finish. Photos arrive later through setImage, and a
 * handler runnable scrolls the chart while a cell is dragged.
 */
package com.eldadex.skedula.ui.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.service.studentimage.ImageRepository;
import com.eldadex.skedula.ui.StudentImageFragment;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.main.SearchStudent;
import com.eldadex.skedula.utils.ConnectivityBroadcastReceiver;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.TwoDScrollView;
import com.eldadex.skedula.viewcomponents.home.HomeDataStudent;
import com.eldadex.skedula.viewcomponents.home.HomeView;
import com.eldadex.skedula.viewcomponents.home.HomeView.CellData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Acts as the HomeView listener for drags, which drive the auto-scroll runnable, and inherits the
 * image callback setImage, which the image repository calls back through.
 */
public class AttendanceEditCourseFragment extends StudentImageFragment implements HomeView.HomeViewListener<HomeDataStudent> {

    private final static String TAG = "AttendanceEditCourseFrg";

    /**
     * Argument key for the parcelable course read in onCreate; an instance of Classroom switches
     * every request to the classroom endpoints.
     */
    public static final String COURSE = "course";

    /**
     * Delay in milliseconds between auto-scroll ticks; with PIXEL_SCROLL_SIZE of 9, each axis
     * moves about 9 * 1000 / 12 = 750 pixels a second while the pointer stays in a gutter.
     */
    private static final int UPDATE_INTERVAL = 12;
    /**
     * Width of the edge band, in the same pixel units as the display size, inside which a dragged
     * cell makes the chart scroll.
     */
    private static final float GUTTER_SIZE = 50;
    private static final int PIXEL_SCROLL_SIZE = 9;

    /**
     * Minimum grid size: a server chart with at least 20 rows gets 5 spare rows (22 becomes 27),
     * and a smaller one is shown as 20 rows. Columns follow the same rule.
     */
    private static final int ROW_DEFAULT = 20;
    private static final int COLUMN_DEFAULT = 20;

    private Gson mGson;
    private Session session;
    private LayoutInflater inflater;
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Display height and width in pixels, measured in onCreate and used as the far edges by the
     * auto-scroll runnable.
     */
    private int height;
    private int width;
    private BroadcastReceiver receiver;
    private int numberOfRows;
    private int numberOfColumns;
    /**
     * Starts at 320 and is replaced by the pixel size of 115 dp once the chart loads; rows and
     * columns are multiplied by it to get the chart's measure specs.
     */
    private int DRAWING_SIZE = 320;

    /**
     * Roster from the students endpoint, sorted by last name; it supplies the bitmaps and genders
     * copied onto seated and unassigned entries and is searched by id when a listed student is
     * seated.
     */
    private List<SearchStudent> studentsFound = new ArrayList<>();
    /**
     * Backs the horizontal list adapter directly, so students unseated from the chart are inserted
     * at index 0 and seated ones are removed, each followed by a notify call.
     */
    private List<StudentsUnassigned> studentsUnassigned = new ArrayList<>();
    /**
     * Snapshot of the chart's cell map taken after the first load of a view;
     * hasSeatingChartBeenModified compares the live map against it.
     */
    private SparseArray<CellData<HomeDataStudent>> oldCellMap;
    private SparseArray<CellData<HomeDataStudent>> currentCellMap;
    private Boolean mapSaved = false;
    /**
     * Set when the server reported unassigned students; Done resets the unseated-notified flag
     * only when this is false.
     */
    private boolean startedWithUnassigned;

    /**
     * One HomeDataStudent per grid cell, where the list index equals the view position, e.g. 400
     * entries for a 20 by 20 grid. The DataProvider iterates it, so replacing a seat always uses
     * the same index.
     */
    private ArrayList<HomeDataStudent> myDataList;

    /**
     * Scroll container for the chart; drags lock it and the runnable moves it programmatically.
     */
    @BindView(R.id.edit_multi_scroll) TwoDScrollView editMultiScroll;
    @BindView(R.id.nox_view_l) HListView studentList;
    @BindView(R.id.loading) CircularProgressBar loading;

    @BindView(R.id.seating_clear_btn) ImageView seatingClearBtn;
    @BindView(R.id.seating_clear_text) TextView seatingClearText;
    @BindView(R.id.my_home_view) HomeView<HomeDataStudent> seatingChart;

    private AbstractCourse course;
    /**
     * Created in getSeatingChart, so it is null until the chart has loaded, which is why setImage
     * checks it.
     */
    private StudentEditHolderAdapter studentEditHolderAdapter;

    private Unbinder unbinder;

    private ErrorHandler errorHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = Session.getSession(getActivity());
        mGson = new Gson();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the course stays null, and the endpoint builders below read
            // course.getId().
            course = bundle.getParcelable(COURSE);
        }
        errorHandler = new ErrorHandler(getActivity());
        setHasOptionsMenu(true);

        if(getActivity() != null){
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }

        // Created in onCreate on the main thread, so the runnable and its scroll changes run on
        // the UI thread.
        mHandler = new Handler();
        // Scrolls the chart while a dragged cell is near the screen edges
        runnable = () -> {
            // Reschedules itself first, so ticking continues every 12 ms until onDragEnd or
            // onDestroyView removes the callbacks.
            mHandler.postDelayed(runnable, UPDATE_INTERVAL);

            float x = seatingChart.getCurrentLocationX();
            float y = seatingChart.getCurrentLocationY();

            // Right gutter: with a width of 1080 and x of 1040, the distance is 40, which is at
            // most 50, so the chart scrolls 9 pixels right; x of 30 would hit the left branch
            // instead.
            if (Float.compare(width - x, GUTTER_SIZE) <= 0) {
                // The container is unlocked only around the programmatic setScrollX and locked
                // again right away, so it stays locked for the rest of the drag.
                editMultiScroll.setCanScroll(true);
                editMultiScroll.setEnabled(true);
                editMultiScroll.setScrollX(editMultiScroll.getScrollX() + PIXEL_SCROLL_SIZE);
                editMultiScroll.setCanScroll(false);
                editMultiScroll.setEnabled(false);
            } else if (Float.compare(x, GUTTER_SIZE) <= 0) {
                editMultiScroll.setCanScroll(true);
                editMultiScroll.setEnabled(true);
                editMultiScroll.setScrollX(editMultiScroll.getScrollX() - PIXEL_SCROLL_SIZE);
                editMultiScroll.setCanScroll(false);
                editMultiScroll.setEnabled(false);

            }
            // The vertical check is independent of the horizontal one, so a drag in a corner
            // scrolls diagonally; the bottom band adds 75 dp and the top band 72 dp to the
            // 50-pixel gutter.
            if (Float.compare(height - y, Utils.dpToPx(75) + GUTTER_SIZE) <= 0) {
                editMultiScroll.setCanScroll(true);
                editMultiScroll.setEnabled(true);
                editMultiScroll.setScrollY(editMultiScroll.getScrollY() + PIXEL_SCROLL_SIZE);
                editMultiScroll.setCanScroll(false);
                editMultiScroll.setEnabled(false);
            } else if (Float.compare(y, Utils.dpToPx(72) + GUTTER_SIZE) <= 0) {
                editMultiScroll.setCanScroll(true);
                editMultiScroll.setEnabled(true);
                editMultiScroll.setScrollY(editMultiScroll.getScrollY() - PIXEL_SCROLL_SIZE);
                editMultiScroll.setCanScroll(false);
                editMultiScroll.setEnabled(false);
            }
        };

        // Retained across configuration changes, so the lists survive rotation. The snapshot is
        // taken again for each new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept because the DataProvider's getView inflates seat views with it
        // later.
        View root = inflater.inflate(R.layout.activity_student_attend_edit, container, false);
        unbinder = ButterKnife.bind(this, root);
        this.inflater = inflater;
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("APP_PAUSED", "true");
    }

    /**
     * Shows the spinner and starts the roster-then-chart load; the back handling depends on the
     * key listener set here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading.setVisibility(View.VISIBLE);

        // The root must be focusable and hold focus so that its key listener receives the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back warns through the leave dialog and consumes the key when the live map
                    // differs from the snapshot; otherwise it finishes the activity directly.
                    SparseArray<CellData<HomeDataStudent>> newCellMap = seatingChart.getCellMap();
                    if (newCellMap != null) {
                        if (hasSeatingChartBeenModified(newCellMap)) {
                            onLeave(getString(R.string.seating_leave)).show();
                            return true;
                        }
                    }
                    if (getActivity() != null)
                        getActivity().finish();
                    return true;
                }
            }
            return false;
        });
        // Clearing asks for confirmation first; the dialog cannot be dismissed by tapping outside
        // it.
        seatingClearBtn.setOnClickListener(view1 -> onClearDialog().show());
        getStudents();
    }

    @Override
    public void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
        if (getActivity() != null) {
            getActivity().getIntent().putExtra("APP_PAUSED", "true");
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "No Broadcast Receiver registered");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        errorHandler.enableHandler();
        if (getActivity() != null) {
            if (getActivity().getIntent().getStringExtra("APP_PAUSED") != null) {
                loading.setVisibility(View.GONE);
            }

            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new ConnectivityBroadcastReceiver();
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.seating_edit_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_seating_done:
                if(studentsUnassigned.size() > 0){
                    if(!startedWithUnassigned) {
                        session.setUnseatedNotified(false, course.getId());
                    }
                    unSeatedStudentsDialog(getString(R.string.unseated_message)).show();
                } else {
                    setSeatingChart();
                }
                break;
            case android.R.id.home:
                SparseArray<CellData<HomeDataStudent>> newCellMap = seatingChart.getCellMap();
                if (newCellMap != null) {
                    if (hasSeatingChartBeenModified(newCellMap)) {
                        onLeave(getString(R.string.seating_leave)).show();
                        return false;
                    }
                }
                if (getActivity() != null)
                    getActivity().finish();
                break;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        mHandler.removeCallbacks(runnable);
        // A recreated view loads new cells, so its snapshot is taken again.
        mapSaved = false;
    }

    /**
     * GETs the chart and, on success, rebuilds the grid, places students, takes the snapshot once
     * per view and wires the list and cell listeners. It runs only after the roster has loaded, so
     * the roster's bitmaps and genders can be merged in.
     */
    private void getSeatingChart() {

        String endpoint = "/courses/%1$s/seatingchart";
        if (course instanceof Classroom) {
            endpoint = "/classrooms/%1$s/seatingchart";
        }

        NetworkClient.get(getActivity(), String.format(endpoint, course.getId()), new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Skipping the success branch when the fragment is detached avoids touching views
                // and resources that no longer belong to it.
                if (response.isSuccessful() && isAdded()) {

                    // A missing body is parsed as an empty JSON object.
                    SeatingResponse seatingResponse = mGson.fromJson(response.body() != null ? response.body().string() : "{}", SeatingResponse.class);

                    DRAWING_SIZE = Utils.dpToPx(112 + 3);

                    if (seatingResponse.getRows() >= ROW_DEFAULT){
                        numberOfRows = seatingResponse.getRows() + 5;
                    } else {
                        numberOfRows = ROW_DEFAULT;
                    }



                    if (seatingResponse.getColumns() >= COLUMN_DEFAULT){
                        numberOfColumns = seatingResponse.getColumns() + 5;
                    } else {
                        numberOfColumns = COLUMN_DEFAULT;
                    }

                    // Cells are 112 dp tall and 95 dp wide, while the measure specs use 115 dp per
                    // row and per column.
                    seatingChart.setCellHeight(Utils.dpToPx(112));
                    seatingChart.setCellWidth(Utils.dpToPx(95));

                    seatingChart.setNumRows(numberOfRows);
                    seatingChart.setNumColumns(numberOfColumns);
                    seatingChart.setMeasureSpecs(numberOfColumns * DRAWING_SIZE, numberOfRows * DRAWING_SIZE);
                    seatingChart.invalidate();

                    // Populate Student Seating Holder
                    if (seatingResponse.getStudentsUnassigned().size() > 0) {
                        startedWithUnassigned = true;
                        studentsUnassigned = seatingResponse.getStudentsUnassigned();
                        seatingClearText.setVisibility(View.GONE);
                        // Copies roster bitmaps onto unassigned entries by id; every roster entry
                        // is compared against every unassigned entry.
                        if (studentsFound != null) {
                            for (int i = 0; i < studentsFound.size(); i++) {
                                for (int j = 0; j < studentsUnassigned.size(); j++) {
                                    if (TextUtils.equals(studentsUnassigned.get(j).getStudentId(), studentsFound.get(i).getStudentId()))
                                        studentsUnassigned.get(j).setStudentBitmap(studentsFound.get(i).getBitmapImage());
                                }
                            }
                        }
                    } else {
                        seatingClearText.setVisibility(View.VISIBLE);
                    }
                    // A new adapter wraps the same list object, so later in-place edits only need
                    // notifyDataSetChanged.
                    studentEditHolderAdapter = new StudentEditHolderAdapter(studentsUnassigned);
                    studentList.setAdapter(studentEditHolderAdapter);

                    // Photos still missing arrive asynchronously through setImage.
                    getStudentImages(studentsUnassigned);

                    // Copies bitmap and gender from the roster onto each occupied seat, matched by
                    // student id; seats flagged empty are skipped.
                    if (seatingResponse.getStudents().size() > 0) {
                        if (studentsFound != null) {
                            for (int i = 0; i < studentsFound.size(); i++) {
                                for (int j = 0; j < seatingResponse.getStudents().size(); j++) {
                                    if (!seatingResponse.getStudents().get(j).isEmptySeat) {
                                        if (TextUtils.equals(seatingResponse.getStudents().get(j).getStudentId(), studentsFound.get(i).getStudentId())) {
                                            seatingResponse.getStudents().get(j).setStudentBitmap(studentsFound.get(i).getBitmapImage());
                                            seatingResponse.getStudents().get(j).setGender(studentsFound.get(i).getGender());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    myDataList = new ArrayList<>();

                    int size = seatingResponse.getStudents().size();
                    int arraySize = numberOfRows * numberOfColumns;
                    // Fills every position with an empty-seat object whose view position equals
                    // its index, so the chart starts with one empty cell per grid slot.
                    for (int position = 0; position < arraySize; position++) {
                        myDataList.add(new HomeDataStudent("SKD", true, R.drawable.ic_launcher, position));
                    }

                    Log.d("sizes", " " + myDataList.size());

                    // The provider is attached only after myDataList is fully built, because the
                    // chart reads cells through its iterator.
                    seatingChart.setDataProvider(provider);
                    seatingChart.notifyDataSetChanged();

                    // For each occupied seat, scans every cell for the one whose zero-based column
                    // and row match the server's one-based x and y; a student at 3:2 lands in the
                    // cell that maps to 2:1.
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            if (!seatingResponse.getStudents().get(i).isEmptySeat) {
                                int listSize = myDataList.size();
                                for (int x = 0; x < listSize; x++) {
                                    HomeDataStudent myDataObject = myDataList.get(x);
                                    int xyPosition = myDataObject.getViewPosition() != null ? myDataObject.getViewPosition() : -1;
                                    Point cellPoint = seatingChart.getColRowForXY(xyPosition);
                                    if ((seatingResponse.getStudents().get(i).getX() - 1 == cellPoint.x) && ((seatingResponse.getStudents().get(i).getY() - 1 == cellPoint.y))) {
                                        Log.d("seated", seatingResponse.getStudents().get(i).getFirstName() + " position: " + x + " xy: " + seatingResponse.getStudents().get(i).getX() + ":" + seatingResponse.getStudents().get(i).getY() + " viewXY: " + (cellPoint.x + 1) + ":" + (cellPoint.y + 1));
                                        HomeDataStudent homeDataStudent = new HomeDataStudent(seatingResponse.getStudents().get(i).getFirstName(), seatingResponse.getStudents().get(i).getLastName(), seatingResponse.getStudents().get(i).getStudentId(), seatingResponse.getStudents().get(i).getStudentBitmap(), seatingResponse.getStudents().get(i).getCourseId(), R.drawable.ic_launcher, x, seatingResponse.getStudents().get(i).getGender());
                                        // The empty cell at that index is deleted, and the seated
                                        // object takes its slot: add at x then remove at x + 1
                                        // keeps the list size and index alignment.
                                        CellData<HomeDataStudent> dataCell = seatingChart.getCellMap().get(x);
                                        dataCell.getObject().setEmptySeat(false);
                                        seatingChart.deleteCell(dataCell);
                                        myDataList.add(x, homeDataStudent);
                                        myDataList.remove(x + 1);
                                        seatingChart.addObject(homeDataStudent);
                                        seatingChart.invalidate();
                                    }
                                }
                            }
                        }
                    }
                    // Takes the snapshot once per view, after the loaded students are placed. mapSaved
                    // is cleared in onDestroyView, so a recreated view takes its own. The same CellData instances
                    // are stored, not copies, so hasSeatingChartBeenModified can detect
                    // replacements with !=. Copying by get(i) for i below size() matches the map
                    // only while its keys are the positions 0..n-1.
                    if (!mapSaved) {
                        oldCellMap = new SparseArray<>();
                        currentCellMap = seatingChart.getCellMap();
                        for (int i = 0; i < currentCellMap.size(); i++) {
                            oldCellMap.put(i, currentCellMap.get(i));
                        }
                        mapSaved = true;
                    }

                    // Tapping a listed student finds the matching roster entry and seats it in the
                    // first empty cell in key order, then removes it from the list. The inner
                    // break stops after one seat and the outer break after the first roster match;
                    // with no empty cell the student stays listed.
                    studentList.setOnItemClickListener((parent, view, position, id) -> {
                        if (studentsFound != null) {
                            for (int i = 0; i < studentsFound.size(); i++) {
                                if (TextUtils.equals(studentsUnassigned.get(position).getStudentId(), studentsFound.get(i).getStudentId())) {
                                    int seatingChartItemCount = seatingChart.getCellMap().size();
                                    for (int j = 0; j < seatingChartItemCount; j++) {
                                        Boolean isEmptySeat = seatingChart.getCellMap().get(j).getObject().isEmptySeat();
                                        if (isEmptySeat != null && isEmptySeat) {
                                            HomeDataStudent homeDataStudent = new HomeDataStudent(studentsFound.get(i).getFirstName(), studentsFound.get(i).getLastName(), studentsFound.get(i).getStudentId(), studentsFound.get(i).getBitmapImage(), studentsFound.get(i).getCourseId(), R.drawable.ic_launcher, j, studentsFound.get(i).getGender());
                                            CellData<HomeDataStudent> dataCell = seatingChart.getCellMap().get(j);
                                            dataCell.getObject().setEmptySeat(false);
                                            seatingChart.deleteCell(dataCell);
                                            myDataList.add(j, homeDataStudent);
                                            myDataList.remove(j + 1);
                                            seatingChart.addObject(homeDataStudent);
                                            seatingChart.invalidate();
                                            StudentsUnassigned student = studentsUnassigned.get(position);
                                            studentsUnassigned.remove(student);
                                            studentEditHolderAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Hides the hint text once the list becomes empty.
                        if(studentsUnassigned.size() == 0 ){
                            seatingClearText.setVisibility(View.GONE);
                        }
                    });

                    // Tapping an occupied cell, or one whose empty flag is null, moves that
                    // student to the front of the list and replaces the cell with a new empty seat
                    // at the same position. Tapping a cell flagged empty does nothing.
                    seatingChart.setOnCellClickListener(cellData -> {
                        int position = cellData.getPosition();
                        Boolean isSeatEmpty = cellData.getObject().isEmptySeat();
                        if (isSeatEmpty != null) {
                            if (!isSeatEmpty) {
                                StudentsUnassigned student = new StudentsUnassigned();
                                student.setCourseId(cellData.getObject().getCourseId());
                                student.setStudentId(cellData.getObject().getStudentId());
                                student.setStudentBitmap(cellData.getObject().getImageBitmap());
                                student.setFirstName(cellData.getObject().getName());
                                student.setLastName(cellData.getObject().getLastName());
                                studentsUnassigned.add(0, student);
                                studentEditHolderAdapter.notifyDataSetChanged();
                                cellData.getObject().setEmptySeat(true);
                                myDataList.get(position).setEmptySeat(true);
                                seatingChart.deleteCell(cellData);
                                HomeDataStudent homeDataStudent = new HomeDataStudent("SKD", true, R.drawable.ic_launcher, position);
                                myDataList.set(position, homeDataStudent);
                                seatingChart.addObject(homeDataStudent);
                                seatingChart.invalidate();
                                seatingClearText.setVisibility(View.GONE);
                            }
                        } else {
                            StudentsUnassigned student = new StudentsUnassigned();
                            student.setCourseId(cellData.getObject().getCourseId());
                            student.setStudentId(cellData.getObject().getStudentId());
                            student.setStudentBitmap(cellData.getObject().getImageBitmap());
                            student.setFirstName(cellData.getObject().getName());
                            student.setLastName(cellData.getObject().getLastName());
                            studentsUnassigned.add(0, student);
                            studentEditHolderAdapter.notifyDataSetChanged();
                            cellData.getObject().setEmptySeat(true);
                            myDataList.get(position).setEmptySeat(true);
                            seatingChart.deleteCell(cellData);
                            HomeDataStudent homeDataStudent = new HomeDataStudent("SKD", true, R.drawable.ic_launcher, position);
                            myDataList.set(position, homeDataStudent);
                            seatingChart.addObject(homeDataStudent);
                            seatingChart.invalidate();
                            seatingClearText.setVisibility(View.GONE);
                        }
                    });

                    // Drag callbacks are attached last, so auto-scroll only starts once the grid
                    // is populated.
                    seatingChart.setListener(AttendanceEditCourseFragment.this);

                } else {
                    // HTTP failures are reported through the error handler with the response code,
                    // and the body is logged.
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_seating_chart),
                            Utils.generateAPIThrowable(response), response.code())
                            .sendToTarget();

                    if (response.body() != null) {
                        Log.e(TAG, response.body().string());
                    }

                }
                // Runs after both the success and the error branch, so the spinner is hidden in
                // either case while the fragment is attached.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * GETs the roster, sorts it case-insensitively by last name, replaces studentsFound with it,
     * requests all photos and only then requests the seating chart.
     */
    private void getStudents() {
        String endpoint = "/courses/%1$s/students";
        if (course instanceof Classroom) {
            endpoint = "/classrooms/%1$s/students";
        }
        NetworkClient.get(getActivity(), String.format(endpoint, course.getId()), new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    Type listType = new TypeToken<List<SearchStudent>>() {
                    }.getType();
                    // A missing body is parsed as an empty JSON array.
                    List<SearchStudent> students = mGson.fromJson(response.body() != null ? response.body().string() : "[]", listType);
                    Collections.sort(students, (o1, o2) -> o1.lastName.compareToIgnoreCase(o2.lastName));

                    // Cleared and refilled in place rather than reassigned, so other code keeps a
                    // valid reference to the same list.
                    studentsFound.clear();
                    studentsFound.addAll(students);

                    List<String> ids = new ArrayList<>();

                    for (int i = 0; i < students.size(); i++)
                        ids.add(students.get(i).studentId);

                    getStudentImagesFromIds(ids);
                    getSeatingChart();

                } else {

                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_students),
                            Utils.generateAPIThrowable(response), response.code())
                            .sendToTarget();

                    if (response.body() != null) {
                        Log.e(TAG, response.body().string());
                    }

                    if (isAdded()) {
                        loading.setVisibility(View.GONE);
                    }

                }

            }
        });
    }

    /**
     * Requests photos for the given ids; each result comes back through setImage on this fragment.
     */
    private void getStudentImagesFromIds(List<String> studentIds) {
        ImageRepository.INSTANCE.getImagesForStudents(studentIds, AttendanceEditCourseFragment.this);
    }

    private void getStudentImages(List<StudentsUnassigned> list){
        List<String> ids = new ArrayList<>(list.size());
        for (StudentsUnassigned student : list) {
            ids.add(student.getStudentId());
        }
        ImageRepository.INSTANCE.getImagesForStudents(ids, AttendanceEditCourseFragment.this);
    }

    /**
     * Saves only when the live map differs from the snapshot. It PUTs one entry per occupied cell
     * with one-based coordinates, followed by one entry per unassigned student flagged
     * isEmptySeat. Otherwise it finishes with RESULT_CANCELED.
     */
    private void setSeatingChart() {
        List<SeatingPost> sendSeating = new ArrayList<>();
        // Before the chart loads there is no list and no cell, so nothing counts as changed.
        int size = myDataList != null ? myDataList.size() : 0;
        int x = 0;
        int y = 0;

        SparseArray<CellData<HomeDataStudent>> newCellMap = seatingChart.getCellMap();
        if (hasSeatingChartBeenModified(newCellMap) || getActivity() == null) {
            for (int i = 0; i < size; i++) {
                // Cells are looked up by key from 0 up to the grid size, e.g. 0 to 399 for 400
                // positions, skipping any missing key.
                CellData<HomeDataStudent> dataCell = newCellMap.get(i);
                if (dataCell != null) {
                    HomeDataStudent data = dataCell.getObject();
                    Boolean isEmpty = data.isEmptySeat();
                    if (isEmpty != null && !isEmpty) {
                        if (data.getStudentId() != null) {
                            int position = data.getViewPosition() != null ? data.getViewPosition() : -1;
                            Point point = seatingChart.getColRowForXY(position);
                            if (point != null) {
                                y = point.y;
                                x = point.x;
                                SeatingPost post = new SeatingPost();
                                post.courseId = dataCell.getObject().getCourseId();
                                post.studentId = dataCell.getObject().getStudentId();
                                // Chart columns and rows are zero-based, while the server uses
                                // one-based coordinates, so column 0 is sent as x = 1.
                                post.x = x + 1;
                                post.y = y + 1;
                                Log.d("size", dataCell.getObject().getStudentId() + " x:" + post.x + " y:" + post.y);
                                sendSeating.add(post);
                            }
                        }
                    }
                }
            }

            // Unassigned entries reuse the x and y of the last seated student written above, or
            // 1:1 when no student was seated.
            if (studentsUnassigned.size() > 0) {
                for (int i = 0; i < studentsUnassigned.size(); i++) {
                    SeatingPost post = new SeatingPost();
                    post.courseId = studentsUnassigned.get(i).getCourseId();
                    post.studentId = studentsUnassigned.get(i).getStudentId();
                    post.x = x + 1;
                    post.y = y + 1;
                    post.isEmptySeat = true;
                    sendSeating.add(post);
                }
            }

            Log.d("size", "mainList: " + myDataList.size() + " sendList: " + sendSeating.size());
            Utils.longInfo(mGson.toJson(sendSeating));

            RequestParams params = new RequestParams();
            // The whole list is sent as a single JSON array string under the students parameter.
            params.add("students", mGson.toJson(sendSeating));

            String endpoint = "/courses/%1$s/seatingchart";
            if (course instanceof Classroom) {
                endpoint = "/classrooms/%1$s/seatingchart";
            }

            NetworkClient.put(getActivity(), String.format(endpoint, course.getId()), params, new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    Utils.logFirebaseEvent(firebaseAnalytics, "save_seating_chart_failure", session, getActivity());
                    errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    // A successful save returns RESULT_OK with the activity's own intent and
                    // closes it; a failure keeps the screen open and reports the error.
                    if (response.isSuccessful()) {
                        Utils.logFirebaseEvent(firebaseAnalytics, "save_seating_chart_success", session, getActivity());
                        if (getActivity() != null) {
                            Intent data = getActivity().getIntent();
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        }
                    } else {
                        Utils.logFirebaseEvent(firebaseAnalytics, "save_seating_chart_failure", session, getActivity());
                        errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_seating_chart_update),
                                Utils.generateAPIThrowable(response), response.code())
                                .sendToTarget();
                        if (response.body() != null) {
                            Log.e(TAG, response.body().string());
                        }
                    }
                }
            });
        } else {
            if (getActivity() != null) {
                Intent data = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_CANCELED, data);
                getActivity().finish();
            }
        }
    }

    /**
     * Returns true as soon as any key from 0 to size - 1 holds a different CellData instance than
     * the snapshot. Only references are compared, so an object changed in place inside an
     * unchanged cell does not count as a change.
     */
    private Boolean hasSeatingChartBeenModified(SparseArray<CellData<HomeDataStudent>> newCellMap) {
        for (int i = 0; i < newCellMap.size(); i++) {
            if (oldCellMap.get(i) != newCellMap.get(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDragStart() {
        editMultiScroll.setCanScroll(false);
        editMultiScroll.setEnabled(false);
        mHandler.post(runnable);
    }

    @Override
    public void onDragEnd(float x, float y) {
        Log.d("drop", "x: " + String.valueOf(x) + ", y: " + String.valueOf(y));
        editMultiScroll.setCanScroll(true);
        editMultiScroll.setEnabled(true);
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onEditObject(HomeDataStudent object) {

    }

    @Override
    public void onReorder() {

    }

    /**
     * Moves every occupied cell's student to the front of the list, so the list ends up in reverse
     * cell order: students at positions 5 and 9 end up listed as 9 then 5. The adapter is notified
     * once at the end.
     */
    private void clearSeatingChart(){
        int size = myDataList.size();
        SparseArray<CellData<HomeDataStudent>> newCellMap = seatingChart.getCellMap();
        for (int i = 0; i < size; i++) {
            CellData<HomeDataStudent> dataCell = newCellMap.get(i);
            if (dataCell != null) {
                Boolean isEmpty = dataCell.getObject().isEmptySeat();
                if (isEmpty != null && !isEmpty) {
                    StudentsUnassigned student = new StudentsUnassigned();
                    student.setCourseId(dataCell.getObject().getCourseId());
                    student.setStudentId(dataCell.getObject().getStudentId());
                    student.setStudentBitmap(dataCell.getObject().getImageBitmap());
                    student.setFirstName(dataCell.getObject().getName());
                    student.setLastName(dataCell.getObject().getLastName());
                    studentsUnassigned.add(0, student);
                    dataCell.getObject().setEmptySeat(true);
                    myDataList.get(i).setEmptySeat(true);
                    seatingChart.deleteCell(dataCell);
                    HomeDataStudent homeDataStudent = new HomeDataStudent("SKD", true, R.drawable.ic_launcher, i);
                    myDataList.set(i, homeDataStudent);
                    seatingChart.addObject(homeDataStudent);
                    seatingChart.invalidate();
                    seatingClearText.setVisibility(View.GONE);
                }
            }
        }
        studentEditHolderAdapter.notifyDataSetChanged();
    }

    private Dialog onClearDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.dialog_seating_title))
                .setMessage(getString(R.string.dialog_seating_body))
                .setPositiveButton(getString(R.string.okay), (dialog, which) -> {
                    // Clearing happens only on the positive button; Cancel dismisses the dialog
                    // and leaves the chart as it is.
                    clearSeatingChart();
                })
                .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create();
    }


    /**
     * Bridges myDataList to HomeView. It maps a null view position to -1, builds each seat's view
     * and exposes the list through its iterator.
     */
    private final HomeView.DataProvider<HomeDataStudent> provider = new HomeView.DataProvider<HomeDataStudent>() {

        @Override
        public int getViewPosition(final HomeDataStudent dataObject) {
            return dataObject.getViewPosition() != null ? dataObject.getViewPosition() : -1;
        }

        @Override
        public void setViewPosition(final HomeDataStudent dataObject, final int position) {
            dataObject.setViewPosition(position);
        }

        @Override
        public Boolean getIfEmptySeat(final HomeDataStudent dataObject) {
            return dataObject.isEmptySeat();
        }

        @Override
        public void setEmptySeat(final HomeDataStudent dataObject, Boolean isEmpty) {
            dataObject.setEmptySeat(isEmpty);
        }

        @Override
        public View getView(View convertView, final HomeDataStudent dataObject) {

            // A recycled view is reused as is, so every styling branch below sets its colors
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.student_view_attendance, seatingChart, false);
            }

            CircleImageView circleImageView = convertView.findViewById(R.id.image);
            TextView firstName = convertView.findViewById(R.id.first_name);
            TextView lastName = convertView.findViewById(R.id.last_name);
            TextView attendance = convertView.findViewById(R.id.attendance);
            // A drawable is loaded per call and tinted with the overlay color for the attendance
            // badge, which only occupied seats show.
            Drawable drawable = getResources().getDrawable(R.drawable.round_corner_bg);
            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_overlay), PorterDuff.Mode.SRC));
            attendance.setBackground(drawable);
            attendance.setText(" X ");


            Boolean isEmpty = dataObject.isEmptySeat();

            // Empty seats show a gray holder with overlay colors and no badge; the name fields are
            // only recolored, not set.
            if (isEmpty != null && isEmpty) {
                attendance.setVisibility(View.GONE);
                circleImageView.setBackground(getResources().getDrawable(R.drawable.round_holder_gray));
                circleImageView.setColorFilter(getResources().getColor(R.color.black_overlay));
                circleImageView.setBorderColor(getResources().getColor(R.color.white_overlay));
                circleImageView.setBorderWidth(2);
                firstName.setTextColor(getResources().getColor(R.color.white_overlay));
                lastName.setTextColor(getResources().getColor(R.color.white_overlay));
            } else {
                attendance.setVisibility(View.VISIBLE);
                // Without a loaded photo, an occupied seat shows a placeholder chosen from the
                // student's gender.
                if (dataObject.getImageBitmap() != null) {
                    circleImageView.setImageBitmap(dataObject.getImageBitmap());
                } else {
                    circleImageView.setImageDrawable(ContextCompat
                            .getDrawable(circleImageView.getContext(),
                                    Utils.studentImageFromGender(dataObject.getGender())));
                }
                firstName.setTextColor(getResources().getColor(R.color.white));
                lastName.setTextColor(getResources().getColor(R.color.white));
                firstName.setText(dataObject.getName());
                lastName.setText(dataObject.getLastName());
            }

            return convertView;
        }

        @Override
        public Iterator<HomeDataStudent> iterator() {
            return myDataList.iterator();
        }

    };

    /**
     * OK leaves without saving; No only dismisses the dialog, so the edits stay on screen.
     */
    private Dialog onLeave(String message) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.seating_leave_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.okay), (dialog, which) -> {
                    dialog.dismiss();
                    if (getActivity() != null)
                        getActivity().finish();
                })
                .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create();
    }

    /**
     * Confirms saving while students remain unassigned; OK calls setSeatingChart, which still
     * saves only if the map changed.
     */
    private Dialog unSeatedStudentsDialog( String message) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.unseated_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.okay), (dialog, which) -> {
                    dialog.dismiss();
                    setSeatingChart();
                })
                .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create();
    }

    @Override
    public void setImage(String studentId, Bitmap image) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                for (StudentsUnassigned student : studentsUnassigned) {
                    if (student.getStudentId().equals(studentId)) {
                        student.setStudentBitmap(image);
                        break;
                    }
                }
                for (SearchStudent student : studentsFound) {
                    if (student.getStudentId().equals(studentId)) {
                        student.setBitmapImage(image);
                    }
                }
                if (studentEditHolderAdapter != null) {
                    studentEditHolderAdapter.notifyDataSetChanged();
                }
                if (seatingChart != null) {
                    seatingChart.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void triggerErrorMessage(int what, String data, Throwable throwable) {
        errorHandler.obtainMessage(what, data, throwable).sendToTarget();
    }
}
