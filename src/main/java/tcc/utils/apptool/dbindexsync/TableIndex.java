/*
 * Holds one index: its name, table, uniqueness flag and ordered columns. Columns can be set all at
 * once or added one at a time; getColumns joins them with any separator, and compareIndex matches
 * two indexes while ignoring case and column order.
 */
package tcc.utils.apptool.dbindexsync;

import tcc.utils.StringUtil;

/**
 * record one index
 */
public class TableIndex
{
	private String indexName;
	private String tableName;
	private String[]   columns;
	private boolean  isUnique;
	
	public boolean isUnique() {
		return isUnique;
	}
	public void setUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}
	
	public String getIndexName() {
		return indexName;
	}
	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String[] getColumns() {
		return columns;
	}
	public void addColumn(String oneColumn) {
		// Rebuilds the array by joining the current columns with ",", appending the new column and
		// splitting again. A null or blank column leaves the list unchanged.
		StringBuffer sb=new StringBuffer();
		sb.append(getColumns(","));
		if(oneColumn!=null&&oneColumn.trim().length()>0) {
			sb.append(",").append(oneColumn);
		}
		columns=StringUtil.splits(sb.toString(),",","",true,true);
	}
	public void setColumns(String[] columns) {
		this.columns = columns;
	}
	public String getColumns(String tag) {
		StringBuffer sb=new StringBuffer();
		if(columns!=null) {
			for(int i=0;i<columns.length;i++) {
				if(i>0) {
					sb.append(tag);
				}
				sb.append(columns[i]);
			}
		}
		return sb.toString();
	}
	public Boolean compareIndex(TableIndex index){
		// Requires the same table, name, uniqueness and column count, and every column of this
		// index must appear somewhere in the other one. So (a,b) matches (b,a), and two indexes
		// with no columns give false, because flag starts false.
		Boolean flag=false;
		if(		this.tableName.equalsIgnoreCase(index.getTableName())
			&&	this.indexName.equalsIgnoreCase(index.getIndexName())
			&&	this.isUnique==index.isUnique()
			&&	this.columns.length==index.getColumns().length){
				for(int i=0;i<columns.length;i++){
						for(int j=0;j<index.getColumns().length;j++){
							if(this.columns[i].equalsIgnoreCase(index.columns[j])){
								flag=true;
								break;
							}else{
								flag=false;
							}
					}
						if(!flag){
							return flag;
						}
				}
		}
		return flag;
	}
}
