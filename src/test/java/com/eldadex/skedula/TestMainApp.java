package com.eldadex.skedula;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.SystemClock;

import butterknife.internal.DebouncingOnClickListener;
import com.chibatching.kotpref.KotprefModel;
import com.eldadex.skedula.network.RetrofitInstance;
import com.eldadex.skedula.service.studentimage.ImageRepository;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.session.FeedbackPrefs;
import com.eldadex.skedula.session.StaticPref;
import com.eldadex.skedula.session.UserPrefs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Instant;
import java.util.Map;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import server.StandInServer;

/**
 * Robolectric runs this in place of MainApp (its name is Test + the application's). Each test is
 * a new start of the app on a new device, a phone of today: before MainApp starts, the device's
 * clock is set to the real date and time and its memory to 8 GB (YearClass, which MainApp stores,
 * then gives 2016 on any host), the stand-in server gets its seed data again and the singletons
 * that outlive a test's application forget the last one.
 */
public class TestMainApp extends MainApp {

    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        shadowOf(getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        StandInServer.reset();
        try {
            Field session = Session.class.getDeclaredField("session");
            session.setAccessible(true);
            session.set(null, null);
            Field delegate = KotprefModel.class.getDeclaredField("kotprefPreference$delegate");
            delegate.setAccessible(true);
            Constructor<?> init = Class.forName("com.chibatching.kotpref.KotprefModel$kotprefPreference$2")
                    .getDeclaredConstructor(KotprefModel.class);
            init.setAccessible(true);
            for (KotprefModel model : new KotprefModel[]{AuthSessionPref.INSTANCE, UserPrefs.INSTANCE,
                    StaticPref.INSTANCE, FeedbackPrefs.INSTANCE}) {
                delegate.set(model, LazyKt.lazy((Function0<?>) init.newInstance(model)));
            }
            // ButterKnife ignores clicks until a message it posted runs; a test may end before it
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            Field school = RetrofitInstance.class.getDeclaredField("schoolRetrofit");
            school.setAccessible(true);
            school.set(RetrofitInstance.INSTANCE, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // ImageRepository (a Kotlin object) outlives the app: forget the photos it cached for an
        // earlier test, in its boxes and in memory.
        ImageRepository.INSTANCE.resetRepo(this);
        forgetPhotosInMemory();
    }

    /** Empties ImageRepository's memory caches, as a new start of the app would. */
    public static void forgetPhotosInMemory() {
        try {
            for (String cache : new String[]{"cache", "groupedCourseCache", "courseCache"}) {
                Field field = ImageRepository.class.getDeclaredField(cache);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
