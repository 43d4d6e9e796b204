package raldevan.efa.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;

public class AdminStartTest {

	static SettingsFrame showingSettingsFrame() {
		for (Window window : Window.getWindows())
			if (window instanceof SettingsFrame && window.isShowing())
				return (SettingsFrame) window;
		return null;
	}

	@Test
	public void firstRunOpensSettingsWithDefaults() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		Admin.main(new String[0]);
		SettingsFrame settings = showingSettingsFrame();
		assertTrue(settings != null);
		assertEquals(InetAddress.getLocalHost().getHostName(), settings.hostNameField.getText());
		assertEquals(new Long(5000), settings.portNoField.getValue());
		assertEquals(InetAddress.getLocalHost().getHostName(), settings.eventChannelHostNameTextField.getText());
		assertEquals(new Long(5001), settings.eventChannelPortNoField.getValue());
		settings.dispose();
	}
}
