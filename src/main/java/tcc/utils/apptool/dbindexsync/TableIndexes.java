/*
 * Holds one table's indexes keyed by index name, along with the table name, target path, file
 * names and raw SQL text for that table. Callers fill it through the setters and addIndex.
 * compareIndexes then checks it against another table's set, and debug prints it; WriteSql reads
 * the same map to emit SQL. The map keeps insertion order, so printing and SQL output follow the
 * order in which indexes were added.
 */
package tcc.utils.apptool.dbindexsync;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// 单表中所有索引对象
public class TableIndexes {
	private String tableName;
	private String filePath;
	private String oldFileName;
	private String newFileName;
	private String indexSQLs;
	/**
	 * Adding an existing name replaces the stored TableIndex but keeps that name's first position
	 * in the order.
	 */
	private Map<String,TableIndex> indexes =new LinkedHashMap<String,TableIndex>();
	public String getOldFileName() {
		return oldFileName;
	}
	public void setOldFileName(String oldFileName) {
		this.oldFileName = oldFileName;
	}
	public String getNewFileName() {
		return newFileName;
	}
	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getFilePath()
	{
		return filePath;
	}
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	public String getIndexSQLs()
	{
		return indexSQLs;
	}
	public void setIndexSQLs(String indexSQLs)
	{
		this.indexSQLs = indexSQLs;
	}
	/**
	 * Returns the live map, so changes made through it change this object.
	 */
	public Map<String,TableIndex> getIndexes() {
		return indexes;
	}
	
	public String getFormatIndexSQLs()
	{
		return null;
	}
	
	public void addIndex(String indexName, TableIndex obj) {
		indexes.put(indexName, obj);
	}
	
	/**
	 * True only when the table names match ignoring case and each index here has some match in the
	 * other set by TableIndex.compareIndex. Indexes present only in the other set are not checked.
	 * An empty set on either side leaves flag false, so the result is false.
	 */
	public boolean compareIndexes(TableIndexes indexes)
	{
		boolean flag = false;
		// Throws NullPointerException when this object's table name is null.
		if(this.tableName.equalsIgnoreCase(indexes.getTableName())){
			Iterator<TableIndex>  thisIt = this.indexes.values().iterator();
			
			while(thisIt.hasNext())
			{
				TableIndex thisObj = thisIt.next();
				Iterator<TableIndex> it = indexes.getIndexes().values().iterator();
				while(it.hasNext())
				{
					TableIndex obj = it.next();
					if(thisObj.compareIndex(obj))
					{
						flag = true;
						break;
					}else
					{
						flag = false;
					}
				}
				if(!flag)
				{
					return flag;
				}
			}
		}
		return flag;
	}
	public void debug()
	{
		StringBuffer sb = new StringBuffer("TableIndexes={\n");
		sb.append("  tableName=").append(tableName).append(",filePath=").append(filePath).append(",oldFileName=").append(oldFileName).append(",newFileName=").append(newFileName).append(",indexSQLs=").append(indexSQLs);
		Iterator<TableIndex> it = indexes.values().iterator();
		sb.append("\n");
		while(it.hasNext()){
			TableIndex obj = it.next();
			sb.append("  TableIndex={\n");
			sb.append("    indexName=").append(obj.getIndexName()).append(",tableName=").append(obj.getTableName()).append(",isUnique=").append(obj.isUnique());
			sb.append(",columns=").append( obj.getColumns(", "));
			sb.append("\n  }\n");
		}
		
		sb.append("}");
		System.out.println(sb);
	}
}
