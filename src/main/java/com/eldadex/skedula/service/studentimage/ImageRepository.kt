/*
 * Looks up student photos in three layers: an in-memory map of bitmaps keyed by student id,
 * ObjectBox records saved on the device, and a remote API reached through Retrofit. Each layer is
 * used only when the earlier ones do not cover the request. Lookups run in GlobalScope coroutines
 * and report each bitmap through ImageCallbackListener.setImage. The API returns image URLs, which
 * Picasso loads into a StudentImagePicassoTarget; when a bitmap arrives, onPicassoFinish sends it
 * to the listener, caches it, saves it to disk and records it in the database, linked to its
 * classroom or course when one was given. Pending calls and Picasso targets are kept in shared
 * lists so calls can be cancelled and targets stay referenced until they finish.
 */
package com.eldadex.skedula.service.studentimage

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.Toast

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.network.NetworkCallListener
import com.eldadex.skedula.network.RetrofitInstance
import com.eldadex.skedula.service.ObjectBox
import com.torvetro.messenger.network.IOCallback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Response

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A singleton, so the caches, lists and service below are shared process-wide by every caller.
 */
object ImageRepository {

    /**
     * Per-student bitmaps, filled by DB hits in getImagesForStudents, by the classroom and course
     * DB loads, and by every Picasso result; getImagesForStudents reads it first.
     */
    private val cache = ConcurrentHashMap<String, Bitmap>()
    /**
     * Classroom id mapped to that classroom's student id to bitmap map; onPicassoFinish adds to it
     * one student at a time, while a DB load replaces the whole inner map.
     */
    private val groupedCourseCache = ConcurrentHashMap<String, HashMap<String, Bitmap>>()
    /**
     * Same shape as groupedCourseCache, keyed by course id.
     */
    private val courseCache = ConcurrentHashMap<String, HashMap<String, Bitmap>>()
    /**
     * Picasso holds a Target only weakly, so each target is kept here until onBitmapFailed removes
     * it, or until onBitmapLoaded does when it has a non-null student id.
     */
    private val targets = ArrayList<StudentImagePicassoTarget>()
    /**
     * Boxes for saved image records and for the classroom and course entities linked to them;
     * resetRepo empties all three.
     */
    private val imageBox = ObjectBox.boxStore.boxFor(StudentImageDBModel::class.java)
    private val groupedCourseBox = ObjectBox.boxStore.boxFor(GroupedCourse::class.java)
    private val courseBox = ObjectBox.boxStore.boxFor(Course::class.java)

    /**
     * Gates the debug toasts that report whether an image came from the cache, the DB or the API.
     */
    private val isDebug = false

    /**
     * Rebuilt from RetrofitInstance.currentRetrofit before each network request and in reset(), so
     * a replaced Retrofit instance is picked up.
     */
    private var retrofitService = RetrofitInstance.currentRetrofit.create(ImageAPIService::class.java)

    /**
     * In-flight calls, kept so cancel() can stop them; a call is removed when it succeeds or fails.
     */
    private val calls = CopyOnWriteArrayList<IOCall<*>>()
    /**
     * fetches a student's image from the API.
     * the image is saved into local database/app storage upon retrieval from remote source
     * @param studentId - the id of the student used to fetch the student's image from the API
     * @param listener - the returning callback
     */
    fun getImageForStudent(studentId: String, listener: ImageCallbackListener) {
        // Goes straight to the network without consulting the cache or DB, unlike
        // getImagesForStudents.
        getStudentImageFromAPI(studentId, listener)
    }

    /**
     * Resolves each id from memory, then from the first DB record for that id, and batches the
     * rest into one API request. For ids [a, b, c], where a is cached and b is stored, a and b are
     * delivered at once and only "c" is requested. Runs on a GlobalScope coroutine, so these
     * setImage calls happen off the main thread.
     */
    fun getImagesForStudents(studentIds: List<String>, listener: ImageCallbackListener) {
        GlobalScope.launch {
            val idsForApi = ArrayList<String>()

            for (studentId in studentIds) {
                if (cache.containsKey(studentId)) {
                    listener.setImage(studentId, cache[studentId]!!)
                    Log.d("StudentImage", "Using Image From Cache")
                    if(isDebug) listener.debugToast(ImageCallbackListener.APP_CACHE)
                } else {
                    val query = imageBox.query().run {
                        equal(StudentImageDBModel_.studentId, studentId)
                        build()
                    }
                    val image = query.findFirst()
                    // A record whose image comes back null counts as missing, so that id falls
                    // through to the API.
                    val imagePicture = image?.retrieveImage()
                    if (imagePicture != null) {
                        Log.d("StudentImage", "Using Image From DB")
                        if(isDebug) listener.debugToast(ImageCallbackListener.DB)
                        // A DB hit is copied into memory so the next lookup for this id skips the
                        // query.
                        cache[studentId] = imagePicture
                        listener.setImage(studentId, imagePicture)
                    } else {
                        idsForApi.add(studentId)
                    }
                }
            }

            // No request is made when every id was served locally.
            if (idsForApi.isNotEmpty()) {
                getStudentImagesFromAPI(idsForApi, listener)
            }
        }
    }

    /**
     * fetches a student's image from a remote source thru getStudentImagesFromAPI()
     * @param studentId - the id of the student used to fetch the student's image from the API
     * @param listener - the returning callback
     */

    fun getStudentImageFromAPI(studentId: String, listener: ImageCallbackListener) {
        // Wraps the single id so both paths share the batched request.
        getStudentImagesFromAPI(arrayListOf(studentId), listener)
    }

    /**
     * Joins the ids with commas, for example ["7", "9"] gives "7,9," and trimming leaves "7,9".
     * Results reach the listener later, through Picasso, not on return.
     */
    internal fun getStudentImagesFromAPI(studentIds: List<String>, listener: ImageCallbackListener) {
        retrofitService = RetrofitInstance.currentRetrofit.create(ImageAPIService::class.java)

        val csv = StringBuilder()
        for(s in studentIds) {
            csv.append("$s,")
        }
        val ids = csv.trimEnd(',').toString()

        val call = retrofitService.getImagesByIds(ids)

        // Registered before enqueue so cancel() can reach the call while it is pending.
        calls.add(call)

        Log.d("StudentImage", "Attempting to retrieve student images from network")
        call.enqueue(object : IOCallback<List<StudentImageAPIModel>>() {
            override fun success(response: Response<List<StudentImageAPIModel>>) {
                // A null body or an empty list gives a single onNoData for the whole batch, and no
                // image is set.
                val imageModel = response.body()

                calls.remove(call)

                if (imageModel == null || imageModel.isEmpty()) {
                    listener.onNoData()
                } else {
                    Log.d("StudentImage", "Successfully retrieved student images from network")
                    if (isDebug) listener.debugToast(ImageCallbackListener.API)

                    // Entries without a URL are skipped without any callback. These targets carry
                    // no classroom or course, so results go only to the student cache, the disk
                    // and the image box.
                    imageModel.forEach {
                        val url = it.url
                        if (url != null) {
                            val target = StudentImagePicassoTarget(it.studentId, listener)
                            targets.add(target)
                            Picasso.with(listener.getContext()).load(url).into(target)
                        }
                    }
                }
            }

            // A failed or cancelled call leaves the list as well.
            override fun onFinish() {
                calls.remove(call)
            }
        }, listener)
    }

    /**
     * Fills a classroom's images from the cache, then the DB, then the API. studentCount is the
     * number of images expected and decides whether each layer is complete. For example, with 30
     * expected and 25 cached, the DB is queried; if that yields 28 distinct students, 28 is not
     * 30, so the whole classroom is fetched again.
     */
    fun getImagesForGroupedCourse(classroomId: String, studentCount: Int, listener: ImageCallbackListener) {
        GlobalScope.launch {
            var dbIssue = false
            val availableImages = HashMap<String, Bitmap>()
            if (groupedCourseCache.containsKey(classroomId)) {
                val images = groupedCourseCache[classroomId]!!
                setImagesFromMap(images, listener)

                // for checking if data is complete in DB
                availableImages.putAll(images)

                Log.d("StudentImage", "Using Grouped Course Images From Cache")
                if(isDebug) listener.debugToast(ImageCallbackListener.APP_CACHE)
            }

            // The DB is skipped when the cache already holds at least studentCount images.
            if(availableImages.size < studentCount) {
                val groupedCourse = groupedCourseBox.query().run {
                    equal(GroupedCourse_.classroomId, classroomId)
                    build()
                }.findFirst()

                // If no GroupedCourse row exists, or it has no images list, dbIssue forces the
                // network fetch.
                if(groupedCourse?.images != null) {
                    Log.d("StudentImage", "Using Grouped Course Images From DB")
                    if (isDebug) listener.debugToast(ImageCallbackListener.DB)

                    val images = groupedCourse.images
                    val processed = processDBImages(images!!)
                    // The classroom's cache entry is replaced by the DB map, not merged with it.
                    addToGroupedCourseCacheFromDB(classroomId, processed)

                    // combine db images with cache images
                    for (entry in processed.entries) {
                        // Only students not already delivered from the cache reach setImage, so
                        // the DB step never repeats a callback.
                        if (!availableImages.containsKey(entry.key)) {
                            availableImages[entry.key] = entry.value
                            listener.setImage(entry.key, entry.value)
                        }
                    }
                } else {
                    dbIssue = true
                }
            }

            // Any mismatch triggers the fetch, including a surplus: with 32 cached for 30
            // expected, the DB is skipped, yet 32 is not 30, so the API is called. The response
            // covers the whole classroom, so students already delivered are sent again.
            if (dbIssue || availableImages.size != studentCount) {
                retrofitService = RetrofitInstance.currentRetrofit.create(ImageAPIService::class.java)

                val call = retrofitService.getImagesByClassroom(classroomId)

                calls.add(call)

                Log.d("StudentImage", "Attempting to retrieve student images from network")
                call.enqueue(object : IOCallback<List<StudentImageAPIModel>>() {
                    override fun success(response: Response<List<StudentImageAPIModel>>) {
                        val imageModel = response.body()

                        calls.remove(call)

                        if (imageModel == null || imageModel.isEmpty()) {
                            listener.onNoData()
                        } else {
                            imageModel.forEach {
                                // These are inside the loop, so they run once per returned entry.
                                Log.d("StudentImage", "Successfully retrieved student images from network")
                                if (isDebug) listener.debugToast(ImageCallbackListener.API)

                                val url = it.url
                                if (url != null) {
                                    // Passing classroomId makes onPicassoFinish add the bitmap to
                                    // this classroom's cache and link the record to the classroom.
                                    val target = StudentImagePicassoTarget(it.studentId, listener, classroomId)
                                    targets.add(target)
                                    Picasso.with(listener.getContext()).load(url).into(target)
                                }
                            }
                        }
                    }

                    // A failed or cancelled call leaves the list as well.
                    override fun onFinish() {
                        calls.remove(call)
                    }
                }, listener)
            }
        }
    }

    /**
     * Same three-layer flow as getImagesForGroupedCourse, using courseCache, Course entities and
     * getImagesByCourse, with the same studentCount checks.
     */
    fun getImagesForCourse(courseId: String, studentCount: Int, listener: ImageCallbackListener) {
        GlobalScope.launch {
            var dbIssue = false
            val availableImages = HashMap<String, Bitmap>()
            if (courseCache.containsKey(courseId)) {
                val images = courseCache[courseId]!!
                setImagesFromMap(images, listener)

                // for checking if data is complete in DB
                availableImages.putAll(images)

                Log.d("StudentImage", "Using Course Images From Cache")
                if(isDebug) listener.debugToast(ImageCallbackListener.APP_CACHE)
            }

            if(availableImages.size < studentCount) {
                val courseFromDB = courseBox.query().run {
                    equal(Course_.courseId, courseId)
                    build()
                }.findFirst()

                if(courseFromDB?.images != null) {
                    Log.d("StudentImage", "Using Course Images From DB")
                    if (isDebug) listener.debugToast(ImageCallbackListener.DB)

                    val images = courseFromDB.images
                    val processed = processDBImages(images!!)
                    addToCourseCacheFromDB(courseId, processed)

                    // combine db images with cache images
                    for (entry in processed.entries) {
                        if (!availableImages.containsKey(entry.key)) {
                            availableImages[entry.key] = entry.value
                            listener.setImage(entry.key, entry.value)
                        }
                    }
                } else {
                    dbIssue = true
                }
            }

            if (dbIssue || availableImages.size != studentCount) {
                retrofitService = RetrofitInstance.currentRetrofit.create(ImageAPIService::class.java)

                val call = retrofitService.getImagesByCourse(courseId)

                calls.add(call)

                Log.d("StudentImage", "Attempting to retrieve student images from network")
                call.enqueue(object : IOCallback<List<StudentImageAPIModel>>() {
                    override fun success(response: Response<List<StudentImageAPIModel>>) {
                        val imageModel = response.body()

                        calls.remove(call)

                        if (imageModel == null || imageModel.isEmpty()) {
                            listener.onNoData()
                        } else {
                            imageModel.forEach {
                                Log.d("StudentImage", "Successfully retrieved student images from network")
                                if (isDebug) listener.debugToast(ImageCallbackListener.API)

                                val url = it.url
                                if (url != null) {
                                    // The classroom slot is null, so the result is linked only to
                                    // this course.
                                    val target = StudentImagePicassoTarget(it.studentId, listener, null, courseId)
                                    targets.add(target)
                                    Picasso.with(listener.getContext()).load(url).into(target)
                                }
                            }
                        }
                    }

                    // A failed or cancelled call leaves the list as well.
                    override fun onFinish() {
                        calls.remove(call)
                    }
                }, listener)
            }
        }
    }
    /**
     * Picasso target that passes a loaded bitmap to onPicassoFinish along with the classroom or
     * course it was requested for, then removes itself from targets.
     */
    class StudentImagePicassoTarget(
            private val studentId: String?,
            private val listener: ImageCallbackListener,
            private val classroomId: String? = null,
            private val courseId: String? = null
    ) : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            Log.d("StudentImage", "Retrieving image with Picasso")
        }

        /**
         * The listener hears nothing on failure; the target is only dropped.
         */
        override fun onBitmapFailed(errorDrawable: Drawable?) {
            Log.e("PICASSO", "Picasso Failed to Load the Image")
            targets.remove(this)
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // With a null student id the bitmap is discarded and the target stays in targets.
            if (studentId != null) {
                Log.d("StudentImage", "Retrieved bitmap with Picasso")
                onPicassoFinish(studentId, bitmap, classroomId, courseId, listener)
                targets.remove(this)
            }
        }
    }

    /**
     * Passed to enqueue as the NetworkCallListener, and used for the UI side of every lookup.
     * getContext feeds Picasso, disk saving and the Activity checks in debugToast; getAppContext
     * is only used to build the toast.
     */
    interface ImageCallbackListener: NetworkCallListener {

        fun getAppContext(): Context?
        fun getContext(): Context?

        override fun onNoData() {
            // By default a missing result is only logged; implementers may override this.
            Log.e("ImageRepo", "No Image Obtained For at Least One Student")
        }

        /**
         * Call failures are ignored by default.
         */
        override fun updateUIOnCallFailure() {

        }

        /**
         * Cache and DB hits call this from a coroutine worker thread, so implementations that
         * update views must switch to the UI thread themselves.
         */
        fun setImage(studentId: String, studentImage: Bitmap)

        /**
         * Maps 101, 102 and 103 to their messages, and any other code to "Unknown". The toast is
         * shown only when getContext() is an Activity that is neither destroyed nor finishing, and
         * it is posted to that Activity's UI thread.
         */
        fun debugToast(type: Int) {
            var text = "Image Loaded from Unknown"
            when (type) {
                APP_CACHE -> text = "Image Loaded from App Cache"
                DB -> text = "Image Loaded from Database"
                API -> text = "Image Loaded from API"
            }
            val context = getContext()
            if(context is Activity && !context.isDestroyed && !context.isFinishing) context.runOnUiThread {
                if (context != null) {
                    Toast.makeText(
                        getAppContext(), text, Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        companion object {
            const val API = 103
            const val APP_CACHE = 101
            const val DB = 102
        }
    }

    /**
     * Iterates a snapshot of the list, so calls removed by their own callbacks during the loop do
     * not disturb it. Picasso loads already started are not stopped.
     */
    fun cancel() {
        for(call in calls) {
            call.cancel()
        }
    }

    /**
     * Runs in a fixed order: the listener gets the bitmap first, then the bitmap goes into the
     * memory cache, then it is saved to disk when a context is present, then into the classroom or
     * course cache, and the record is stored last. A null bitmap or null student id does nothing.
     */
    fun onPicassoFinish(studentId: String?, bitmap: Bitmap?, classroomId: String?, courseId: String?, listener: ImageCallbackListener) {
        if (bitmap == null) return
        if (studentId != null) {

            listener.setImage(studentId, bitmap)

            cache[studentId] = bitmap

            val imageDBModel = StudentImageDBModel(studentId)
            val context = listener.getContext()
            if (context != null) imageDBModel.saveToDisk(bitmap, context)

            // The inner map for a classroom is created on its first image.
            if (classroomId != null) {
                if (groupedCourseCache[classroomId] != null) {
                    groupedCourseCache[classroomId]!![studentId] = bitmap
                } else {
                    groupedCourseCache[classroomId] = HashMap()
                    groupedCourseCache[classroomId]!![studentId] = bitmap
                }
                // An existing GroupedCourse is reused, otherwise a new one is made. It is added to
                // the record's groupedCourseIds, so the relation is stored along with the record
                // by the put at the end.
                val groupedCourseFromDB = groupedCourseBox.query().run {
                    equal(GroupedCourse_.classroomId, classroomId)
                    build()
                }.findFirst() ?: GroupedCourse(classroomId)
                imageDBModel.groupedCourseIds.add(groupedCourseFromDB)
            }
            if(courseId != null) {
                if (courseCache[courseId] != null) {
                    courseCache[courseId]!![studentId] = bitmap
                } else {
                    courseCache[courseId] = HashMap()
                    courseCache[courseId]!![studentId] = bitmap
                }
                val courseFromDB = courseBox.query().run {
                    equal(Course_.courseId, courseId)
                    build()
                }.findFirst() ?: Course(courseId)
                imageDBModel.courseIds.add(courseFromDB)
            }
            // Stored after both relation additions, so the record holds its classroom and course
            // links.
            imageBox.put(imageDBModel)
        }
    }

    /**
     * Empties the three boxes and deletes the private "studentImages" directory. The in-memory
     * maps are not touched here.
     */
    fun resetRepo(context: Context) {
        courseBox.removeAll()
        groupedCourseBox.removeAll()
        imageBox.removeAll()

        val cw = ContextWrapper(context)
        val directory = cw.getDir("studentImages", Context.MODE_PRIVATE)
        deleteRecursive(directory)

        if (isDebug && context is Activity) context.runOnUiThread {
            Toast.makeText(context, "All images deleted.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Deletes depth-first, so each directory is already emptied of its children when its own
     * delete runs.
     */
    private fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory)
            for (child in fileOrDirectory.listFiles())
                deleteRecursive(child)
        fileOrDirectory.delete()
    }

    /**
     * Replaces the whole classroom map and copies every entry into the student cache, so later
     * getImagesForStudents calls for these ids are served from memory.
     */
    internal fun addToGroupedCourseCacheFromDB(id: String, studentImages: HashMap<String, Bitmap>) {
        groupedCourseCache[id] = studentImages
        for (entry in studentImages.entries) {
            cache[entry.key] = entry.value
        }
    }

    /**
     * Same as addToGroupedCourseCacheFromDB, for course ids.
     */
    internal fun addToCourseCacheFromDB(id: String, studentImages: HashMap<String, Bitmap>) {
        courseCache[id] = studentImages
        for (entry in studentImages.entries) {
            cache[entry.key] = entry.value
        }
    }

    /**
     * Builds a student id to bitmap map, skipping records whose image is null; if two records
     * share a student id, the later one wins.
     */
    internal fun processDBImages(originalList: List<StudentImageDBModel>): HashMap<String, Bitmap> {
        val retval = HashMap<String, Bitmap>()
        for (dbImage in originalList) {
            val bitmap = dbImage.retrieveImage()
            if (bitmap != null) {
                retval[dbImage.studentId] = bitmap
            }
        }
        return retval
    }

    /**
     * Passes every entry of the map to the listener, in the map's iteration order.
     */
    internal fun setImagesFromMap(images: HashMap<String, Bitmap>, listener: ImageCallbackListener) {
        for(image in images.entries.iterator()) {
            listener.setImage(image.key, image.value)
        }
    }

    /**
     * Rebuilds the service from the current Retrofit; the network methods also rebuild it before
     * each request.
     */
    fun reset() {
        retrofitService = RetrofitInstance.currentRetrofit.create(ImageAPIService::class.java)
    }

}
