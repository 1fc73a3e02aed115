package com.cyvanex;

import com.cyvanex.entity.TabUrl;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends AppTestBase {
    @Test
    public void tabs() throws Exception {
        final List<?>[] got = new List<?>[1];
        MyHttpRequest.getInstance().getTabUrlRequest(RuntimeEnvironment.getApplication(), new QGHttpHandler<List<TabUrl>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onGetDataSuccess(List<TabUrl> data) {
                got[0] = data;
            }
        });
        waitFor(() -> got[0] != null);
        assertEquals(3, got[0].size());
        assertEquals("http://images.mall.example/h5/ticket.html", ((TabUrl) got[0].get(1)).getTabUrl());
    }
}
