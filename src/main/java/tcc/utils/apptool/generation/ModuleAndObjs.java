/*
 * Holds a module name and a class-files string given to the constructor.
 */
package tcc.utils.apptool.generation;

public class ModuleAndObjs {
	public ModuleAndObjs(String modelName,String classFiles){
		this.dbmodelName = modelName;
		this.classFiles = classFiles;
	}
	
	

	String dbmodelName;

	String classFiles;

}
