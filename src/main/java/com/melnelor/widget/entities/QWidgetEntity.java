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
public class QWidgetEntity extends EntityPathBase<WidgetEntity> {

    private static final long serialVersionUID = -647060891L;

    public static final QWidgetEntity widgetEntity = new QWidgetEntity("widgetEntity");

    public final StringPath component = createString("component");

    public final StringPath componentType = createString("componentType");

    public final DateTimePath<Date> createTime = createDateTime("createTime", Date.class);

    public final StringPath desc = createString("desc");

    public final StringPath icon = createString("icon");

    public final StringPath id = createString("id");

    public final StringPath name = createString("name");

    public final StringPath operate = createString("operate");

    public final StringPath parentId = createString("parentId");

    public final StringPath routerGroup = createString("routerGroup");

    public final StringPath routerName = createString("routerName");

    public final StringPath routerParam = createString("routerParam");

    public final StringPath routerPath = createString("routerPath");

    public final NumberPath<Integer> sortNo = createNumber("sortNo", Integer.class);

    public final StringPath type = createString("type");

    public final StringPath url = createString("url");

    public final StringPath usedWidgetId = createString("usedWidgetId");

    public QWidgetEntity(String variable) {
        super(WidgetEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QWidgetEntity(Path<? extends WidgetEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QWidgetEntity(PathMetadata metadata) {
        super(WidgetEntity.class, metadata);
    }

}
