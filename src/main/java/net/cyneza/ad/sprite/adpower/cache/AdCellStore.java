/*
 * Keeps AdCells in one in-memory list, capped by capacity, that is loaded from a private app file
 * when getInstance is first called and rewritten whole by addCells, clearAll and save. addCell
 * either merges an incoming cell into an equal stored one or appends it, and when the list is full
 * it first evicts expired or installed cells. Every list access in this class synchronizes on the
 * list object, which AdFetcher also locks through getCells.
 */
package net.cyneza.ad.sprite.adpower.cache;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;

import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.Logger;

/**
 * Process-wide list of AdCells, persisted to one private file. getCells hands out the live list
 * itself, not a copy; the list is also the store's lock, so callers that walk it hold it.
 */
public class AdCellStore {

    private static final String logTag = "----->";
    
    private static AdCellStore instance = null;

    private ArrayList<AdCell> cells = new ArrayList<AdCell>();
    private int capacity = 80;
    /**
     * lock is the list itself, so synchronized(lock) here and synchronized(getCells()) in callers
     * exclude each other; assigning a new list to cells would split them.
     */
    private Object lock = cells;

    /**
     * Any failure is printed, and the store keeps whatever cells loadFromDisk added before the
     * failure.
     */
    private AdCellStore() {
    	try {
    		loadFromDisk();
    	} catch (Exception e ) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Synchronized so that concurrent first calls cannot build two stores, each loading the file.
	 */
	public static final synchronized AdCellStore getInstance() {
		if(instance == null) {
   			instance = new AdCellStore();
   		}
    	
        return instance;
    }

    // 添加广告
   
    private boolean addCell(AdCell cell) {
    	
        Logger.debug(logTag, "[MyAdCellStore] addInCache() desc id= " + cell.adId + " ;startTime: " + cell.startTime.getTime() + " ;packageName:" + cell.packageName);
        boolean success = false;
        synchronized (lock) {
            // Scans from the end; on a match the stored cell takes the newcomer's fields but keeps
            // its own showCount, so a refill does not reset the rotation in
            // AdFetcher.takeLeastShownAd, and the list does not grow.
            for (int i = cells.size() - 1; i >= 0; i--) {
                AdCell bean = cells.get(i);
                // 判断广告是否已经在缓存中存在
                if (bean.equals(cell)) {                    
                    int showCount = bean.showCount;
                    bean.copyFrom(cell);
                    bean.showCount = showCount;
                    
                    success = true;
                    Logger.debug(logTag, "[MyAdCellStore] overlap () success, " + "id= " + cell.adId + "  ;packageName:" + cell.packageName);
                    
                    return success;
                }
            }
            // Example: at capacity 80, with 3 expired and 2 installed cells, the sweep removes 5
            // and the new cell becomes the 76th; if no cell qualifies, the list stays at 80 and
            // the call returns false.
            if (cells.size() >= capacity) {
                // 检测并删除过期的或已安装的广告
                for (int i = cells.size() - 1; i >= 0; i--) {
                    AdCell ad = cells.get(i);
                    if (ad.isExpired() || ad.installState != 0) {
                        cells.remove(i);
                    }
                }
                if (cells.size() >= capacity) {
                    return success;
                }
            }
            if (cells.add(cell)) {            	
                success = true;
                Logger.debug(logTag, "[MyAdCellStore] add() success, " + "number =" + cells.size() + " ;packageName:" + cell.packageName + " ;title:" + cell.title);
                
            }
        }
        return success;
    }

    /**
     * Expects an int count followed by that many objects, the format saveToDisk writes; a missing
     * file, as on first run, just leaves the list empty.
     */
    private void loadFromDisk() throws ClassNotFoundException {
        // 首次加载缓存
    	
        cells.clear();
        
        try {
            String fileName = getFileName();
           
            FileInputStream fileIn = AppContext.getInstance().getContext().openFileInput(fileName);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                int size = in.readInt();

                for (int i = 0; i < size; i++) {
                    AdCell bean = (AdCell) in.readObject();
                    cells.add(bean);
                }
                in.close();
            } finally {
                fileIn.close();
            }

        } catch (FileNotFoundException fe) {
        
        } catch (StreamCorruptedException se) {
            se.printStackTrace();
          
        } catch (IOException e) {
            e.printStackTrace();
           
        }
       
    }

    /**
     * Callers hold the lock; MODE_PRIVATE replaces the whole file with the current count and cells
     * on every save.
     */
    private void saveToDisk() {
        // 保存缓存到磁盘

        String fileName = getFileName();

        try {
        	
            FileOutputStream fileOut = AppContext.getInstance().getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeInt(cells.size());
                for (int i = 0; i < cells.size(); i++) {
                    if (cells.get(i) instanceof Serializable) {
                        out.writeObject(cells.get(i));
                    } else {
                        out.writeObject(null);
                    }
                }
                out.flush();
                out.close();
            } finally {
                fileOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
           
        }
    }
     private final String getFileName() {
            // Fixed name; with a different name, existing saved cells would not be found and the
            // store would start empty.
            String fileName = "MyAdCellStore_1.dat";
        return fileName;
    }

     // 根据广告 ID 查找广告
  
    public AdCell findByAdId(String adId) {
       
        AdCell cell = null;
        // Returns the live stored cell, so changes made to it reach the disk only on a later save;
        // returns null when no adId matches.
        synchronized (lock) {
            Iterator<AdCell> iterator = cells.iterator();
            while (iterator.hasNext()) {
                AdCell bean = iterator.next();
                if (bean.adId.equals(adId)) {
                    cell = bean;
                    break;
                }
            }
        }
       
        return cell;
    }
    
     
    /**
     * Cells already stored are not evicted; a lower value only makes later addCell calls sweep
     * sooner and refuse cells while the list is still at or above it.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
    
    /**
     * Each addCell locks on its own, so other threads can interleave between cells; the file is
     * written once at the end, only if at least one cell was added or merged.
     */
    public boolean addCells(ArrayList<AdCell> list) {
    	
        boolean result = false;
        for (AdCell bean : list) {
            boolean success = addCell(bean);
            if (success) {
                result = success;
            }
        }
        if (result) {
            synchronized (lock) {
            	try {
            		saveToDisk();
            	} catch (Exception e) {
            	}
            }
        }
        return result;
    }

    // 清空所有广告
    
    public void clearAll() {
        // Saves even when the list was already empty, so the file ends up holding a count of 0.
        synchronized (lock) {
           if (cells.size() > 0) {    
        	   cells.clear();
           }
           try {
            saveToDisk();
           } catch(Exception e) {
           }
        }
    }
    
    /**
     * Callers must synchronize on the returned list while walking it, since adds and evictions
     * change it in place.
     */
    public ArrayList<AdCell> getCells() {
        return cells;
    }

    
    /**
     * Uses the same usable test as AdFetcher: not expired and installState 0.
     */
    public int countAvailable() {
        int availables = 0;
        synchronized (lock) {
            for (int i = 0; i < cells.size(); i++) {
                AdCell ad = cells.get(i);
                if ((!ad.isExpired()) && (ad.installState == 0)) {
                    availables++;
                }
            }
        }
        return availables;
    }

    /**
     * Persists in-place changes such as showCount or installState made to cells handed out by this
     * store.
     */
    public void save() {
        //保存广告

        synchronized (lock) {
        	try {
              	saveToDisk();
            } catch (Exception e) {
            }
            
        }
    }
}
