package raldevan.efa.admin;

import static raldevan.efa.admin.ClientFixture.*;

import org.junit.After;
import org.junit.Before;

/** A client started with the stand-in's settings stored, closed after each test. */
public abstract class StartedClient {
	protected Admin admin;
	protected MainFrame mainFrame;

	@Before
	public void startClient() throws Exception {
		storeStandInSettings();
		admin = start();
		mainFrame = admin.mainFrame;
	}

	@After
	public void closeClient() throws Exception {
		close(admin);
	}
}
