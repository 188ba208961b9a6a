// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	public File dataFolder;
	FileConfiguration config;
	public File getDataFolder(){
		return dataFolder;
	}
	public FileConfiguration getConfig(){
		if(config == null) reloadConfig();
		return config;
	}
	/**
	 * Without a config.yml in the data folder, the bundled resource becomes the config itself,
	 * while Bukkit uses it only as defaults.
	 */
	public void reloadConfig(){
		File file = new File(dataFolder, "config.yml");
		try(var in = file.exists() ? new FileInputStream(file) : getClass().getResourceAsStream("/config.yml")){
			config = new FileConfiguration(new Yaml().load(in));
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	public void saveConfig(){
		dataFolder.mkdirs();
		try(var out = new FileWriter(new File(dataFolder, "config.yml"))){
			new Yaml().dump(config.map, out);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	public void onEnable(){
	}
	public void onDisable(){
	}
	public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
