/*
 * Drives the plugin through the stub server by sending commands and advancing ticks, then checks
 * the sender's replies and how many say commands its scheduled tasks dispatched, counted from
 * captured stdout.
 */
package braravo.plugin.cmdclock;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandClockTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	String answer;
	int run(String line, int ticks){
		out.reset();
		server.dispatchCommand(s -> answer = s, line);
		for(int i = 0; i < ticks; i++) server.tick();
		// The stub server echoes each dispatched line as "> line", so splitting on "> say" gives
		// one more piece than there were say commands; two say lines give three pieces, so the
		// count is 2.
		return out.toString().split("> say").length - 1;
	}
	@Test
	public void jobs() throws Exception {
		System.setOut(new PrintStream(out));
		server = new Server(folder.getRoot());
		run("cmdclock", 0);
		assertEquals("§4Invalid arguments", answer);
		var data = folder.newFolder("CommandClock").toPath();
		Files.writeString(data.resolve("a.txt"), "say hi");
		assertEquals(3, run("cmdclock addtask a 5 a.txt", 11));
		Files.writeString(data.resolve("config.yml"), "schedules: {b: {delay: 2, file: a.txt}, c: {delay: 1, file: x/a}}");
		assertEquals(5, run("cmdclock reload", 10));
		server.plugin.onDisable();
		assertEquals(0, run("", 10));
		assertEquals(0, run("cmdclock removetask b", 10));
		run("cmdclock removetask b", 0);
		assertEquals("§4Give a task name.", answer);
	}
}
