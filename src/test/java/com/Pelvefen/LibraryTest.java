/*
 * Robolectric tests for the library helpers: the two-stage image cache, network status lookups,
 * slide visibility, StreamUtils copying and reading, and JSONParser's failure path. Each test
 * drives the real class against Robolectric shadows, in-memory streams or a local socket.
 */
package com.Pelvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.Pelvefen.image.TwoStageImageCache;
import com.Pelvefen.net.JSONParser;
import com.Pelvefen.net.NetworkStatus;
import com.Pelvefen.utils.AnimUtils;
import com.Pelvefen.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * The shared application from Robolectric, passed as the Context to the cache and to the
	 * status helpers.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A 4x4 bitmap of one colour, so reading one pixel after a disk round trip shows whether the
	 * content survived.
	 */
	private static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void imageCacheKeepsInMemoryThenOnDisk() {
		TwoStageImageCache cache = TwoStageImageCache.getInstance(app);
		Bitmap first = solid(Color.RED);
		cache.putBitmap("http://img.example/first.png", first);
		assertSame(first, cache.getBitmap("http://img.example/first.png"));
		// Thirty more puts are meant to push the first bitmap out of the memory stage, so the next
		// get has to read it from disk.
		for (int i = 0; i < 30; i++)
			cache.putBitmap("http://img.example/" + i + ".png", solid(Color.BLUE));
		Bitmap fromDisk = cache.getBitmap("http://img.example/first.png");
		// A different instance with the same red pixel shows the bitmap was decoded from disk and
		// is not the copy held in memory.
		assertNotSame(first, fromDisk);
		assertEquals(Color.RED, fromDisk.getPixel(2, 2));
		assertNull(cache.getBitmap("http://img.example/missing.png"));
		// A null key gives null rather than throwing.
		assertNull(cache.getBitmap(null));
	}

	@Test
	public void networkStatusFollowsActiveNetwork() {
		// Robolectric starts with an active, connected network, so both checks are true until the
		// shadow clears it.
		assertTrue(NetworkStatus.isConnected(app));
		assertTrue(NetworkStatus.isConnecting(app));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(NetworkStatus.isConnected(app));

		// No accounts exist at first, so getEmail gives null. After a com.google account is added,
		// its name is returned.
		assertNull(NetworkStatus.getEmail(app));
		shadowOf(AccountManager.get(app)).addAccount(new Account("rider@example.com", "com.google"));
		assertEquals("rider@example.com", NetworkStatus.getEmail(app));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		// getIMEI must give back the device id set on the shadow telephony manager.
		assertEquals("358240051111110", NetworkStatus.getIMEI(app));
	}

	@Test
	public void slidesSetVisibility() {
		View view = new View(app);
		// Each assert runs right after its call with no looper run in between, so every slide must
		// set the view's visibility when it starts, not when its animation ends.
		AnimUtils.slideToRight(view);
		assertEquals(View.GONE, view.getVisibility());
		AnimUtils.slideToBottom(view);
		assertEquals(View.VISIBLE, view.getVisibility());
		AnimUtils.slideToTop(view);
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void streamsAreReadAndCopiedWhole() throws Exception {
		byte[] data = new byte[5000];
		Arrays.fill(data, (byte) 'a');
		// The last byte differs from the rest, so a copy that loses or repeats its tail chunk
		// fails the compare.
		data[4999] = 'z';
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		StreamUtils.copyStream(new ByteArrayInputStream(data), copy);
		assertArrayEquals(data, copy.toByteArray());
		String text = StreamUtils.readData(new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.UTF_8));
		assertEquals(new String(data, StandardCharsets.UTF_8), text);
	}

	/** A stream that gives one block of data, then fails. */
	private static InputStream failingAfter(byte[] data) {
		// SequenceInputStream gives the real bytes first and then reads from the second stream,
		// which throws.
		return new SequenceInputStream(new ByteArrayInputStream(data), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
	}

	@Test
	public void streamFailuresAreThrownOn() {
		byte[] data = "partial".getBytes(StandardCharsets.UTF_8);
		// Both helpers must pass the IOException on after reading some data, rather than return
		// the partial result.
		assertThrows(IOException.class, () -> StreamUtils.copyStream(failingAfter(data), new ByteArrayOutputStream()));
		assertThrows(IOException.class, () -> StreamUtils.readData(new InputStreamReader(failingAfter(data), StandardCharsets.UTF_8)));
	}

	@Test
	public void parallelCopiesKeepTheirOwnData() throws Exception {
		byte[] first = new byte[100];
		byte[] second = new byte[100];
		Arrays.fill(first, (byte) 'a');
		Arrays.fill(second, (byte) 'b');
		// firstRead tells the main thread the first copy has reached its write. secondDone lets
		// that write go on once the second copy has finished.
		CountDownLatch firstRead = new CountDownLatch(1);
		CountDownLatch secondDone = new CountDownLatch(1);
		ByteArrayOutputStream firstCopy = new ByteArrayOutputStream() {
			@Override
			public synchronized void write(byte[] bytes, int offset, int length) {
				firstRead.countDown();
				try {
					// Gives the second copy time to run between this copy's read and its write.
					secondDone.await(500, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				super.write(bytes, offset, length);
			}
		};
		// Runs the first copy on its own thread. Any exception is rethrown unchecked and ends only
		// that thread.
		Thread thread = new Thread(() -> {
			try {
				StreamUtils.copyStream(new ByteArrayInputStream(first), firstCopy);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		thread.start();
		firstRead.await();
		// If copyStream kept its buffer in shared state, the second copy's 'b' bytes would
		// overwrite the first copy's data before its write, and the final compare would fail.
		StreamUtils.copyStream(new ByteArrayInputStream(second), new ByteArrayOutputStream());
		secondDone.countDown();
		thread.join();
		assertArrayEquals(first, firstCopy.toByteArray());
	}

	@Test
	public void jsonParserGivesNullWhenRequestFails() throws Exception {
		int closedPort;
		// Binds a socket on a free port and then closes it, so the request that follows most
		// likely finds the port closed and the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// JSONParser must turn the refused connection into null rather than throw.
		assertNull(new JSONParser().getJsonObjectFromUrl("http://127.0.0.1:" + closedPort + "/api.php",
				new ArrayList<NameValuePair>()));
	}
}
