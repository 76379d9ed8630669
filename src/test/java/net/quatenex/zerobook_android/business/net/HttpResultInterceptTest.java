package net.quatenex.zerobook_android.business.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.observers.TestObserver;

import net.quatenex.zerobook_android.business.net.exception.ApiException;
import net.quatenex.zerobook_android.business.ui.activity.createTalk.CreateCourseListEntity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Server answers go through ApiService with Gson and the RxJava2 adapter, as HttpUtil wires them;
 * the client answers each call itself, so nothing leaves the machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpResultInterceptTest {

    private static ApiService answering(final String json) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), json))
                        .build())
                .build();
        return new Retrofit.Builder()
                .client(client)
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    @Test
    public void createTalkRefusalReachesTheActivityAsApiExceptionWithTheServerMessage() {
        TestObserver<Object> observer = answering("{\"code\":3002,\"msg\":\"参与人数不能超过50\"}")
                .createTalk("{}", 12L)
                .map(new HttpResultIntercept<Object>())
                .test();

        observer.assertError(ApiException.class);
        assertEquals("参与人数不能超过50", observer.errors().get(0).getMessage());
    }

    @Test
    public void courseListAnswerIsReadIntoCreateCourseListEntity() {
        CreateCourseListEntity entity = answering("{\"code\":200,\"msg\":\"\",\"data\":{\"relationCourseList\":"
                + "[{\"id\":12,\"courseName\":\"Java 入门\"},{\"id\":3000000000,\"courseName\":\"安卓进阶\"}]}}")
                .getCreateTalkCourse()
                .blockingFirst();

        assertEquals(200, entity.getCode());
        assertEquals(2, entity.getData().getRelationCourseList().size());
        assertEquals("安卓进阶", entity.getData().getRelationCourseList().get(1).getCourseName());
        assertEquals(3000000000L, entity.getData().getRelationCourseList().get(1).getId());
    }
}
