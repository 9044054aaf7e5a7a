/*
 * Base class whose toString lists, by reflection, the declared fields of the runtime class, in the
 * form Name[a=1,b=x].
 */
package com.lantavel.tytrip.app;

import com.lantavel.tytrip.util.AppLogger;

import java.lang.reflect.Field;

public class ReflectToStringBean {

    private AppLogger logger = new AppLogger(ReflectToStringBean.class);

    @Override
    public String toString() {
        return buildFieldString();
    }

    private String buildFieldString() {
        Class<?> rClass = this.getClass();
        StringBuilder sb = new StringBuilder();
        // getDeclaredFields covers only the runtime class, so inherited fields are left out for
        // subclasses. This includes the logger declared here.
        Field[] fields = rClass.getDeclaredFields();
        int fieldLen = fields.length;
        if (fieldLen > 0) {
            sb.append(rClass.getSimpleName() + "[");
        }
        for (int i = 0; i < fieldLen; i++) {
            Field field = fields[i];
            field.setAccessible(true);//设置访问权限
            String key = field.getName();
            try {
                Object value = field.get(this);
                sb.append(key + "=" + value + ",");
            } catch (IllegalAccessException e) {
                logger.info("reflectField", e);
            } catch (IllegalArgumentException e) {
                logger.info("reflectField", e);
            }
        }
        // sb is empty only when the class declares no fields, and then Object.toString is used.
        // Otherwise the trailing comma becomes "]"; for example, a=1 and b=x give Name[a=1,b=x].
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);//删除最后一次逗号
            sb.append("]");
            return sb.toString();
        } else {
            return super.toString();
        }
    }
}
