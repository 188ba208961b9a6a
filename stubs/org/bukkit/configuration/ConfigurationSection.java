// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
	public final Map<String, Object> map;
	public ConfigurationSection(Map<String, Object> map){
		this.map = map;
	}
	Object get(String path){
		String[] keys = path.split("\\.", 2);
		if(keys.length == 1) return map.get(path);
		ConfigurationSection section = getConfigurationSection(keys[0]);
		return section == null ? null : section.get(keys[1]);
	}
	public void set(String path, Object value){
		String[] keys = path.split("\\.", 2);
		if(keys.length == 2){
			if(!isConfigurationSection(keys[0])) createSection(keys[0]);
			getConfigurationSection(keys[0]).set(keys[1], value);
		}else if(value == null) map.remove(path);
		else map.put(path, value instanceof ConfigurationSection s ? s.map : value);
	}
	public ConfigurationSection createSection(String path){
		ConfigurationSection section = new ConfigurationSection(new LinkedHashMap<>());
		set(path, section);
		return section;
	}
	public boolean contains(String path){
		return get(path) != null;
	}
	public boolean isConfigurationSection(String path){
		return get(path) instanceof Map;
	}
	public ConfigurationSection getConfigurationSection(String path){
		return get(path) instanceof Map m ? new ConfigurationSection(m) : null;
	}
	/**
	 * The deep flag is ignored, so only this section's own keys come back, unlike Bukkit, which
	 * with true also lists nested paths.
	 */
	public Set<String> getKeys(boolean deep){
		return map.keySet();
	}
	public String getString(String path){
		return Objects.toString(get(path), null);
	}
	public long getLong(String path){
		return get(path) instanceof Number n ? n.longValue() : 0;
	}
}
