package edu.norlanix.android.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.service.MobileClassroomService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;

import java.io.IOException;

import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassroomData;
import stubserver.ClassroomServer;

/**
 * Starts the stand-in classroom server once per class loader and points classroom.api.url at it
 * before any service class is loaded (MobileGenericServiceImpl.BASE_URL is a static final).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerBase {

	protected static final ClassroomServer SERVER;

	static {
		try {
			SERVER = new ClassroomServer(0, ClassroomServer.defaultDataFile());
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		SERVER.start();
		System.setProperty("classroom.api.url", SERVER.baseUrl());
	}

	protected static ClassroomData data() {
		return SERVER.data();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs jsmith in (auth/login), as PasswordLoginTask does; the session cookie lands in SQLite. */
	protected static MobileClassroomService login() throws Exception {
		MobileClassroomService service = MobileClassroomServiceFactory.createClassroomService(context());
		service.login("jsmith", "secret1", "device-1");
		return service;
	}

	protected static void assertStatus(int status, ThrowingRunnable call) {
		assertEquals(status, assertThrows(ClassroomHttpException.class, call).getStatusCode());
	}
}
