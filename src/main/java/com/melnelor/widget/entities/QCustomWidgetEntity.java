package com.melnelor.widget.entities;

import com.querydsl.core.annotations.Generated;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QCustomWidgetEntity extends EntityPathBase<CustomWidgetEntity> {

    private static final long serialVersionUID = 852529654L;

    public static final QCustomWidgetEntity customWidgetEntity = new QCustomWidgetEntity("customWidgetEntity");

    public final StringPath component = createString("component");

    public final StringPath componentType = createString("componentType");

    public final DateTimePath<Date> createTime = createDateTime("createTime", Date.class);

    public final StringPath dataServiceId = createString("dataServiceId");

    public final StringPath desc = createString("desc");

    public final NumberPath<Integer> digitalTag = createNumber("digitalTag", Integer.class);

    public final StringPath filterRule = createString("filterRule");
    
    public final StringPath icon = createString("icon");

    public final StringPath id = createString("id");

    public final StringPath matterType = createString("matterType");
    
    public final StringPath name = createString("name");

    public final StringPath operate = createString("operate");

    public final StringPath parentId = createString("parentId");

    public final NumberPath<Integer> rolePermission = createNumber("rolePermission", Integer.class);

    public final StringPath routerGroup = createString("routerGroup");

    public final StringPath routerName = createString("routerName");

    public final StringPath routerParam = createString("routerParam");

    public final StringPath routerPath = createString("routerPath");

    public final NumberPath<Integer> sortNo = createNumber("sortNo", Integer.class);

    public final StringPath type = createString("type");

    public final StringPath url = createString("url");

    public final NumberPath<Integer> useDataEngine = createNumber("useDataEngine", Integer.class);

    public final StringPath usedWidgetId = createString("usedWidgetId");

    public final NumberPath<Integer> userPermission = createNumber("userPermission", Integer.class);

    public final NumberPath<Integer> useWebFilter = createNumber("useWebFilter", Integer.class);
    
    public final StringPath webFilterRule = createString("webFilterRule");
    
    public final StringPath widgetId = createString("widgetId");

    public QCustomWidgetEntity(String variable) {
        super(CustomWidgetEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QCustomWidgetEntity(Path<? extends CustomWidgetEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCustomWidgetEntity(PathMetadata metadata) {
        super(CustomWidgetEntity.class, metadata);
    }

}
