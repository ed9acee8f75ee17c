/*
 * Looks up Android resource ids by name at run time through Resources.getIdentifier, in the
 * calling app's own package, with one method per resource type. Each method logs a message when a
 * lookup gives 0. getIdentifier returns 0 for an unknown name, and a null context also leaves 0,
 * so callers must check for 0 before using an id. A styleable int array is read instead by
 * reflection from the package's generated R$styleable class.
 */
package com.brivania.platform.help;

import android.content.Context;

import java.lang.reflect.Field;

public class FYReSourceUtil {
	
	
	public static String  Logs="FYSDK";

	public static int getLayoutId(Context context, String name) {
		int id = 0;
		if (context != null) {
			// The type string selects the resource kind, so for example name "main" with type
			// "layout" resolves R.layout.main of the app package.
			id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
		}
		if (id == 0) {
			FYLogUtils.d("资源文件读取不到" + name);
		}
		return id;
	}
	
	public static int getStringId(Context context, String name) {
		int id = 0;
		if (context != null) {
			id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		}
		if (id == 0) {
			FYLogUtils.d("资源文件读取不到" + name);
		}
		return id;
	}

	public static int getDrawableId(Context context, String name) {
		int id = 0;
		if (context != null) {
			id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		}
		if (id == 0) {
			FYLogUtils.d("资源文件读取不到" + name);
		}
		return id;
	}

	public static int getStyleId(Context context, String name) {
		int id = 0;
		if (context != null) {
			id = context.getResources().getIdentifier(name, "style", context.getPackageName());
		}
		if (id == 0) {
			FYLogUtils.d("资源文件读取不到" + name);
		}
		return id;
	}
	
	/**
	 * Same lookup as the others, but the int is boxed into an Integer and returned as Object, with
	 * 0 on a miss.
	 */
	public static Object getStyleableId(Context context, String name) {
		int id = 0;
		if (context != null) {
			id = context.getResources().getIdentifier(name, "styleable", context.getPackageName());
		}
		if (id == 0) {
			FYLogUtils.d("资源文件读取不到" + name);
		}
		return id;
	}

	public static int getAnimId(Context context, String name) {
		int id = 0;
		if (context != null) {
			id = context.getResources().getIdentifier(name, "anim", context.getPackageName());
		}
		if (id == 0) {
			FYLogUtils.d("资源文件读取不到" + name);
		}
		return id;
	}

	public static int getId(Context context, String name) {
		int id = 0;
		if (context != null) {
			id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		}
		if (id == 0) {
			FYLogUtils.d("资源文件读取不到" + name);
		}
		return id;
	}
	

	
	public static int getColorId(Context context, String name) {
		int id = 0;
		if (context != null) {
			id = context.getResources().getIdentifier(name, "color", context.getPackageName());
		}
		if (id == 0) {
			FYLogUtils.d("资源文件读取不到" + name);
		}
		return id;
	}
	
	
       /**
        * Returns the int[] held by the public field of the package's R$styleable class whose name
        * matches exactly. It returns null when no field matches or when anything is thrown,
        * including for a null context or a missing R class.
        */
       public static final int[] getResourceDeclareStyleableIntArray(
               Context context, String name) {
           try {
               // use reflection to access the resource class
               Field[] fields = Class.forName(context.getPackageName()+".R$styleable").getFields();

               // browse all fields
               for (Field f : fields) {
                   // pick matching field
                   if (f.getName().equals(name)) {
                       // return as int array
                       return (int[]) f.get(null);
                   }
               }
           } catch (Throwable t) {
           }
           return null;
       }
	
	
	
}
