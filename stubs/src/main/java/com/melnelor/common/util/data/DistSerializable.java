/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.util.data;

import java.io.Serializable;

/** 可序列化实体 */
public interface DistSerializable extends Serializable {
}
