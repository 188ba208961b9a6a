// Stand-in for a Bukkit server and its scheduler; the program's start.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	record Task(Runnable run, long period, long[] next){}
	List<Task> tasks = new ArrayList<>();
	long ticks;
	public JavaPlugin plugin;
	public Server(File plugins) throws Exception {
		Map<String, String> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(yml.get("main")).getConstructor().newInstance();
		plugin.dataFolder = new File(plugins, yml.get("name"));
		Bukkit.server = this;
		plugin.onEnable();
	}
	public CommandSender getConsoleSender(){
		return System.out::println;
	}
	/**
	 * Every line goes to the one plugin whatever its first word, while Bukkit routes each command
	 * to whoever registered it.
	 */
	public void dispatchCommand(CommandSender sender, String line){
		System.out.println("> " + line);
		String[] words = line.split(" ");
		plugin.onCommand(sender, () -> words[0], words[0], Arrays.copyOfRange(words, 1, words.length));
	}
	public Server getScheduler(){
		return this;
	}
	public void runTaskTimer(JavaPlugin plugin, Runnable run, long delay, long period){
		tasks.add(new Task(run, period, new long[]{ticks + delay}));
	}
	/**
	 * Drops all tasks, not just the given plugin's as Bukkit does.
	 */
	public void cancelTasks(JavaPlugin plugin){
		tasks.clear();
	}
	public void tick(){
		for(Task task : List.copyOf(tasks)){
			if(task.next[0] <= ticks){
				task.next[0] += task.period;
				task.run.run();
			}
		}
		ticks++;
	}
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		while(true){
			if(console.ready()){
				String line = console.readLine();
				if(line.equals("stop")) break;
				server.dispatchCommand(server.getConsoleSender(), line);
			}
			server.tick();
			Thread.sleep(50);
		}
		server.plugin.onDisable();
	}
}
