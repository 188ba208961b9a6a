/*
 * Runs each configured schedule as a repeating server task that reads a local file or a remote URL
 * and dispatches every line as a console command. onEnable reads the "schedules" section, resolves
 * relative paths against the data folder and starts one timer per entry. The cmdclock command
 * edits that section and restarts all timers by calling onDisable and then onEnable. Each task
 * owns its own reader and reopens it after reading to the end.
 */
package braravo.plugin.cmdclock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandClock extends JavaPlugin {
	boolean debug = true;
	FileConfiguration config;
	class ClockTask implements Runnable{
		BufferedReader reader;
		String url;
		ClockTask(String url){
			this.url = url;
			reloadFile();
		}
		/**
		 * Opens http, https and ftp addresses as streams and anything else as a file, creating an
		 * empty file first if it is missing; on any failure reader stays null and run does
		 * nothing.
		 */
		private void reloadFile(){
			reader = null;
			if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://")){
				try {
					URL source = new URL(url);
					reader = new BufferedReader(new InputStreamReader(source.openStream()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				File file = new File(url);
				if(!file.exists()){
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					reader = new BufferedReader(new FileReader(file));
				} catch (FileNotFoundException e) {
					Bukkit.getServer().getConsoleSender().sendMessage("§4File not found: "+file.getAbsolutePath());
				}
			}
		}
		public void run(){
			try {
				// When ready() reports nothing buffered, this tick is skipped and the same reader
				// is tried again on the next tick.
				if(reader != null && reader.ready()){
					String line;
					while((line = reader.readLine()) != null){
						if(debug) Bukkit.getServer().getConsoleSender().sendMessage("§b[CommandClock] DEBUG: Sending "+line);
						// Each line, blank ones included, goes unchanged to dispatchCommand with
						// the console as sender.
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),  line);
					}
					// reopen the source so the next run reads it again from the start
					reader.close();
					reloadFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public void onEnable(){
		if(debug) Bukkit.getServer().getConsoleSender().sendMessage("§b[CommandClock] DEBUG: Running in debug mode. If this is not a beta build, please report it to the author, PluginMaker.");
		config = this.getConfig();
		// Only the direct children of schedules are returned, and each one names a task section
		// holding "file" and "delay".
		Set<String> tasks = config.getConfigurationSection("schedules").getKeys(false);
		for(String task : tasks){
			ConfigurationSection section = config.getConfigurationSection("schedules."+task);
			String file = section.getString("file");
			// paths without a scheme, drive letter or leading / are relative to the data folder
			if(!file.contains(":") && !file.startsWith("/")){
				file = this.getDataFolder().getAbsolutePath()+File.separator+file;
			}
			if(debug) Bukkit.getServer().getConsoleSender().sendMessage("§b[CommandClock] DEBUG: Reading "+file+" and timing it to "+section.getLong("delay"));
			// The task starts at once and repeats every "delay" ticks, so a delay of 20 runs it
			// about once a second at 20 ticks per second.
			Bukkit.getServer().getScheduler().runTaskTimer(this, new ClockTask(file), 0, section.getLong("delay"));
		}
	}
	
	public void onDisable(){
		// Cancelling every task of this plugin keeps the restarts below from stacking duplicate
		// timers.
		Bukkit.getServer().getScheduler().cancelTasks(this);
	}
	
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args){
		if(cmd.getLabel().equalsIgnoreCase("cmdclock")) {
			if(args.length < 1){
				s.sendMessage("§4Invalid arguments");
			}else if(args[0].equalsIgnoreCase("reload")){
				this.reloadConfig();
				// reloadConfig runs first so onEnable sees the file on disk, and onDisable runs
				// before onEnable so the old timers stop.
				this.onDisable();
				this.onEnable();
				s.sendMessage("§aReloaded CommandClock successfully!");
				return true;
			}else if(args[0].equalsIgnoreCase("addtask")){
				if(args.length < 4 || config.contains("schedules."+args[1])){
					s.sendMessage("§4Give a task name, delay and a file path (in this order).");
					return true;
				}
				ConfigurationSection section = config.createSection("schedules."+args[1]);
				// A delay that is not a number makes Long.valueOf throw NumberFormatException
				// before anything is saved.
				section.set("delay", Long.valueOf(args[2]));
				section.set("file", args[3]);
				config.set("schedules."+args[1], section);
				saveConfig();
				this.onDisable();
				this.onEnable();
				s.sendMessage("§aAdded task: "+args[1]+" (file path: "+args[3]+") with a timing of "+args[2]+"ticks.");
			}else if(args[0].equalsIgnoreCase("removetask")){
				if(args.length<2 || !config.isConfigurationSection("schedules."+args[1])){
					s.sendMessage("§4Give a task name.");
					return true;
				}
				// Setting the path to null deletes the whole task section.
				config.set("schedules."+args[1], null);
				saveConfig();
				this.onDisable();
				this.onEnable();
				s.sendMessage("§aRemoved task: "+args[1]);
			}
			else s.sendMessage("§4Invalid arguments");
		}
		return false;
	}
}
